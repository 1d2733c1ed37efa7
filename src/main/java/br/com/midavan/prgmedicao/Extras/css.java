/*
 * Builds an HTML style block as a single string for embedding in a page. It defines font-size
 * classes from 6pt to 9pt, showOn and showOff classes that show or hide an element, and layout for
 * a full-size photo box with a close icon.
 */
package br.com.midavan.prgmedicao.Extras;

public class css {


    /**
     * Fragments are joined with no line breaks, so rules are separated only by spaces, which CSS
     * ignores; each call rebuilds the whole string.
     */
    public String cssStyle(){

        String css = "";
        css += "        \t<style type='text/css'>";
        css += "        .rel_titulo6pt {";
        css += "            font-size: 6pt;";
        css += "        }";
        css += "        .rel_titulo7pt {";
        css += "            font-size: 7pt;";
        css += "            font-family: Tahoma, Verdana, Arial;";
        css += "            font-family: Tahoma, Verdana, Arial;";
        css += "        }";
        css += "        .rel_titulo8pt {";
        css += "            font-size: 8pt;";
        css += "            font-family: Tahoma, Verdana, Arial;";
        css += "        }";
        css += "        .rel_titulo9pt {";
        css += "            font-size: 9pt;";
        css += "            font-family: Tahoma, Verdana, Arial;";
        css += "        }";

        css += "        .showOn {";
        css += "           visibility: visible;";
        css += "            display: block;";
        css += "        }";

        // showOff sets both visibility and display, so the element is hidden and takes no space;
        // showOn brings it back as a block.
        css += "        .showOff {";
        css += "            visibility: hidden;";
        css += "            display: none;";
        css += "        }";

        css += "        .iconAbrir a{display:block;cursor:pointer;}";
        css += "        .iconAbrir img{margin-top:10px;}";
        css += "        #boxFoto {width:100%; height:100%; position:absolute; top: 0px; left: 0px; background-color:blue;}";
        css += "        .iconFechar{position:absolute;top:10px;right:10px;}";
        // The \t escape between .iconFechar and a is whitespace, so it works as a descendant
        // selector, like a space.
        css += "        .iconFechar\ta{display:block;cursor:pointer;color:#000;text-shadow:1px 1px 1px #fff;}";
        css += "        .iconFechar\ta:hover{color:#fff;text-shadow:1px 1px 1px #000;}";

        css += "        </style>";

        return css;

    }
}

package br.com.midavan.prgmedicao.Extras;

/**
 * Each SOAP action is NAMESPACE, a slash, then the method name. When a call is added or renamed,
 * the method and action constants must change together. Every screen calls URL; the JVM system
 * property soap.url, when set, points it at another server.
 */
public class Soap {

    public static final String NAMESPACE = "http://medicao.example/app/WS";
    public static final String URL = System.getProperty("soap.url", "http://medicao.example/app/WS/Servico.asmx");

    public static final String METHOD_EDIFICIOS = "appCarregaEdificios";
    public static final String SOAP_ACTION_EDIFICIOS = "http://medicao.example/app/WS/appCarregaEdificios";

    public static final String METHOD_MENU = "appCarregaMenu";
    public static final String SOAP_ACTION_MENU = "http://medicao.example/app/WS/appCarregaMenu";

    public static final String METHOD_LEITURA_AGUA = "appLeituraAgua";
    public static final String SOAP_ACTION_LEITURA_AGUA = "http://medicao.example/app/WS/appLeituraAgua";

    public static final String METHOD_LEITURA_GAS = "appLeituraGas";
    public static final String SOAP_ACTION_LEITURA_GAS = "http://medicao.example/app/WS/appLeituraGas";

}

/*
 * Renders menu entries as icon-only RecyclerView rows, choosing each icon from the entry's menu
 * id. There are two separate id-to-icon tables, and LoginActivity.M_sindico picks which one
 * applies on each bind. The same id can therefore get a different drawable: "474" shows
 * icon_menu_principal_servicos_black in one table and icon_menu_servicos in the other. Clicks go
 * through the ViewHolder to the optional OnDataSelected callback with the adapter position, and
 * the menus list is held by reference.
 */
package br.com.midavan.prgmedicao.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Model.Menu;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.ViewHolder>  {

    private Context context;
    private ArrayList<Menu> menus;
    private OnDataSelected onDataSelected;

    public MenuListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Menu> menus) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.menus = menus;

    }

    public interface OnDataSelected{

        public void onDataSelected(View view, int position);

    }

    @Override
    public MenuListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_menu2, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuListAdapter.ViewHolder viewHolder, int position) {

        // getMenu_id_menu must be non-null because toString is called on it. The switches compare
        // the trimmed string form, so an id that prints as " 42" still matches "42".
        String menu_id = menus.get(position).getMenu_id_menu().toString();

        // The sindico table uses the black icon set. Ids such as "42" or "8881" appear only in the
        // other table, so here they fall to ic_menu_site.
        if( LoginActivity.M_sindico ){

            // Any id not listed here falls back to ic_menu_site, so a recycled row never keeps the
            // previous entry's icon.
            switch (menu_id.trim()){

                case "134": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_unidades_black); break;
                case "236": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_fale_conosco_black); break;
                case "999": viewHolder.imageView.setImageResource(R.drawable.google_maps); break;
                case "453": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_documentos_black); break;
                case "440": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_debitos_black); break;
                case "522": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_enquetes_black); break;
                case "517": viewHolder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias_black); break;
                case "112": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_demonstrativo_black); break;
                case "474": viewHolder.imageView.setImageResource(R.drawable.icon_menu_principal_servicos_black); break;
                default: viewHolder.imageView.setImageResource(R.drawable.ic_menu_site); break;

            }

        } else {

            // Non-sindico table: "134", "440" and "517" are absent here and show ic_menu_site,
            // while "516" has its own occurrence-book icon. This default also replaces whatever
            // icon a recycled row carried.
            switch (menu_id.trim()){

                case "474": viewHolder.imageView.setImageResource(R.drawable.icon_menu_servicos); break;
                case "236": viewHolder.imageView.setImageResource(R.drawable.icon_menu_fale_conosco); break;
                case "42": viewHolder.imageView.setImageResource(R.drawable.icon_menu_reserva); break;
                case "516": viewHolder.imageView.setImageResource(R.drawable.icon_menu_livro_ocorrencias); break;
                case "255": viewHolder.imageView.setImageResource(R.drawable.icon_menu_meusdados); break;
                case "522": viewHolder.imageView.setImageResource(R.drawable.icon_menu_enquetes); break;
                case "999": viewHolder.imageView.setImageResource(R.drawable.google_maps); break;
                case "112": viewHolder.imageView.setImageResource(R.drawable.icon_menu_demonstrativo); break;
                case "39": viewHolder.imageView.setImageResource(R.drawable.icon_menu_pagamento); break;
                case "21": viewHolder.imageView.setImageResource(R.drawable.icon_menu_debitos); break;
                case "154": viewHolder.imageView.setImageResource(R.drawable.icon_menu_despesas); break;
                case "8881": viewHolder.imageView.setImageResource(R.drawable.icon_menu_medicoes); break;
                case "453": viewHolder.imageView.setImageResource(R.drawable.icon_menu_documentos); break;
                case "36": viewHolder.imageView.setImageResource(R.drawable.icon_menu_acordos); break;
                default: viewHolder.imageView.setImageResource(R.drawable.ic_menu_site); break;

            }

        }

    }

    @Override
    public int getItemCount() {

        return menus.size();

    }

    /**
     * Holds only the icon view, because the item layout shows no text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
                    // longer tied to an item, and the callback receives it unchanged.
                    treatOnDataSelectedIfNecessary(view, getAdapterPosition());

                }
            });

            imageView = (ImageView) v.findViewById(R.id.img);

        }
    }

    /**
     * Called by every row's click listener, and does nothing when no callback was given.
     */
    private void treatOnDataSelectedIfNecessary(View view, int position){

        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }

    }


}

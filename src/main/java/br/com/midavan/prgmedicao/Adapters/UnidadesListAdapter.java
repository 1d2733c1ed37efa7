/*
 * Shows MeusDados records as RecyclerView rows with a fixed sindico_tema background and unit icon.
 * Each row shows the person's name, an address line and a contact line built from mobile number
 * and e-mail. Each bind reads one record by position from the list, which is held by reference.
 * Row clicks pass the view and the adapter position to the optional OnDataSelected callback.
 */
package br.com.midavan.prgmedicao.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.midavan.prgmedicao.Model.MeusDados;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class UnidadesListAdapter extends RecyclerView.Adapter<UnidadesListAdapter.ViewHolder>  {

    private Context context;
    private ArrayList<MeusDados> listaMeusDados;
    private OnDataSelected onDataSelected;

    public UnidadesListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<MeusDados> listaMeusDados) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.listaMeusDados = listaMeusDados;

    }

    public interface OnDataSelected{

        public void onDataSelected(View view, int position);

    }

    @Override
    public UnidadesListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_unidades, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UnidadesListAdapter.ViewHolder viewHolder, int position) {

        // getNome, getMora_ende, getMora_celu and getMora_mail are all trimmed with no null check,
        // so each must be non-null.
        MeusDados meusDados = this.listaMeusDados.get(position);

        viewHolder.rl.setBackgroundColor(context.getResources().getColor(R.color.sindico_tema));
        viewHolder.imageView.setImageResource(R.drawable.icon_menu_interna_unidades_black);
        viewHolder.textViewInfo.setText(meusDados.getNome().trim());
        viewHolder.textViewInfo1.setText("" + meusDados.getMora_ende().trim());
        // Both parts are trimmed and joined with " - ". A mobile number of " 123 " and an empty
        // e-mail give "Contato: 123 - ", so the separator stays even when one part is empty.
        viewHolder.textViewInfo2.setText("Contato: " + meusDados.getMora_celu().trim() + " - " + meusDados.getMora_mail().trim());

    }

    @Override
    public int getItemCount() {

        return listaMeusDados.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl;
        public TextView textViewInfo;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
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

            rl = (RelativeLayout) v.findViewById(R.id.rl);
            textViewInfo = (TextView) v.findViewById(R.id.info);
            textViewInfo1 = (TextView) v.findViewById(R.id.info1);
            textViewInfo2 = (TextView) v.findViewById(R.id.info2);
            imageView = (ImageView) v.findViewById(R.id.imageView);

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

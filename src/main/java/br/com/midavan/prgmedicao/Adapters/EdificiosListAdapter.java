/*
 * Binds a list of Edificio objects to RecyclerView rows, showing each building's code and name
 * upper-cased and trimmed on a background colour picked from LoginActivity.M_TipoMedicao at bind
 * time. The constructor keeps the caller's list by reference, so the caller must notify the
 * adapter after changing that list. A row click goes from the ViewHolder's listener through
 * treatOnDataSelectedIfNecessary to the optional OnDataSelected callback, together with the row's
 * adapter position.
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

import br.com.midavan.prgmedicao.Activities.LoginActivity;
import br.com.midavan.prgmedicao.Model.Edificio;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class EdificiosListAdapter extends RecyclerView.Adapter<EdificiosListAdapter.ViewHolder>  {

    private Context context;
    private ArrayList<Edificio> edificios;
    /**
     * Optional; when it is null, row clicks are ignored.
     */
    private OnDataSelected onDataSelected;

    public EdificiosListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Edificio> edificios) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.edificios = edificios;

    }

    /**
     * Implemented by the hosting screen; position indexes the list passed to the constructor.
     */
    public interface OnDataSelected{

        public void onDataSelected(View view, int position);

    }

    @Override
    public EdificiosListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_edificios, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(EdificiosListAdapter.ViewHolder viewHolder, int position) {

        // getCodigo and getNome are upper-cased with no null check, so both must be non-null for
        // every item.
        Edificio edificio = edificios.get(position);

        String edf_numero = "" + edificio.getCodigo().toUpperCase().trim();
        String edf_nome = "" + edificio.getNome().toUpperCase().trim();

        viewHolder.textViewInfo1.setText("" + edf_numero);
        viewHolder.textViewInfo2.setText("" + edf_nome);

        viewHolder.imageView.setImageResource(R.drawable.icon_menu_medicoes_branco);

        // Read again on every bind, so rows bound after M_TipoMedicao changes get the new colour:
        // "1" gives morador_tema and any other value gives laranja.
        if( LoginActivity.M_TipoMedicao.equals("1") ){
            viewHolder.rlEdificios.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        } else {
            viewHolder.rlEdificios.setBackgroundColor(context.getResources().getColor(R.color.laranja));
        }

        viewHolder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);
    }

    @Override
    public int getItemCount() {

        return edificios.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlEdificios;
        public ImageView imageView;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public ImageView imageViewSeta;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
                    // longer tied to an item, and that value is passed on unchanged.
                    treatOnDataSelectedIfNecessary(view, getAdapterPosition());

                }
            });

            rlEdificios = (RelativeLayout) v.findViewById(R.id.rlEdificios);
            imageView = (ImageView) v.findViewById(R.id.img);
            textViewInfo1 = (TextView) v.findViewById(R.id.info1);
            textViewInfo2 = (TextView) v.findViewById(R.id.info2);
            imageViewSeta = (ImageView) v.findViewById(R.id.imgSeta);

        }
    }

    /**
     * Shared by every row's click listener, and does nothing when no callback was given.
     */
    private void treatOnDataSelectedIfNecessary(View view, int position){

        if(onDataSelected != null){
            onDataSelected.onDataSelected(view, position);
        }

    }

}

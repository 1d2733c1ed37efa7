/*
 * Shows a list of Mesano entries as RecyclerView rows, turning each stored year-month string into
 * a label with Funcoes: a month reference, then "/", then the year. The row colour follows
 * LoginActivity.M_TipoMedicao at bind time. Row clicks go through the ViewHolder to the optional
 * OnDataSelected callback with the adapter position. The mesanos list is held by reference, so the
 * caller must notify the adapter after changing it.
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
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Interfaces.RecyclerViewOnClickListenerHack;
import br.com.midavan.prgmedicao.Model.Mesano;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class MedicoesMesanoListAdapter extends RecyclerView.Adapter<MedicoesMesanoListAdapter.ViewHolder>  {

    private Context context;
    private ArrayList<Mesano> mesanos;
    private OnDataSelected onDataSelected;
    private RecyclerViewOnClickListenerHack mRecyclerViewOnClickListenerHack;

    public MedicoesMesanoListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Mesano> mesanos) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.mesanos = mesanos;

    }

    public interface OnDataSelected{

        public void onDataSelected(View view, int position);

    }

    @Override
    public MedicoesMesanoListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_mesanos, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MedicoesMesanoListAdapter.ViewHolder viewHolder, int position) {

        // getMesano is upper-cased with no null check, so it must be non-null.
        String mesano = mesanos.get(position).getMesano().toUpperCase().trim();

        // An empty value skips formatting and is shown as it is. Because the value was already
        // trimmed, a value of only spaces also ends up here as an empty label.
        if( ! mesano.trim().equals("")){

            Funcoes f = new Funcoes();
            // A non-empty value needs at least six characters, or substring throws
            // StringIndexOutOfBoundsException. The first four are the year and the next two the
            // month. For "202403", mm is "03" and aa is "2024", shown as RetornaReferencia of
            // StrZeroEsquerda("03", 2) followed by "/2024".
            String mm = mesano.substring(4,6);
            String aa = mesano.substring(0,4);

            // The month is passed through StrZeroEsquerda with width 2 before RetornaReferencia,
            // and the four-digit year is appended after a slash.
            mesano = f.RetornaReferencia(f.StrZeroEsquerda(mm,2)) + "/" + aa;

        }

        viewHolder.textViewInfo.setText("" + mesano);
        viewHolder.imageView.setImageResource(R.drawable.icon_menu_medicoes_branco);
        viewHolder.rlMesanos.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        viewHolder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);

        viewHolder.itemView.setLongClickable(true);

        viewHolder.imageView.setImageResource(R.drawable.icon_menu_medicoes_branco);

        // This comes after the morador_tema background set above, so the final colour follows
        // M_TipoMedicao: "1" keeps morador_tema and any other value switches to laranja.
        if( LoginActivity.M_TipoMedicao.equals("1") ){
            viewHolder.rlMesanos.setBackgroundColor(context.getResources().getColor(R.color.morador_tema));
        } else {
            viewHolder.rlMesanos.setBackgroundColor(context.getResources().getColor(R.color.laranja));
        }

        viewHolder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);

    }

    @Override
    public int getItemCount() {

        return mesanos.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlMesanos;
        public ImageView imageView;
        public TextView textViewInfo;
        public ImageView imageViewSeta;

        public ViewHolder(View v) {
            super(v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no
                    // longer tied to an item, and the callback receives that value unchanged.
                    treatOnDataSelectedIfNecessary(view, getAdapterPosition());

                }
            });

            rlMesanos = (RelativeLayout) v.findViewById(R.id.rlMesanos);
            imageView = (ImageView) v.findViewById(R.id.img);
            textViewInfo = (TextView) v.findViewById(R.id.info);
            imageViewSeta = (ImageView) v.findViewById(R.id.imgSeta);

        }
    }

    public void setmRecyclerViewOnClickListenerHack(RecyclerViewOnClickListenerHack r){
        mRecyclerViewOnClickListenerHack = r;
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

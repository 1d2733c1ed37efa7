/*
 * Lists units with their meter reading. Each row is coloured by whether a positive reading exists,
 * and its icon comes from the unit's temFoto flag. onBindViewHolder parses the reading, writes
 * block and apartment into the main label, then sets the background, the reading text and the
 * icon. Clicks reach the optional OnDataSelected callback with the adapter position through the
 * ViewHolder, and the unidades list is held by reference.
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

import br.com.midavan.prgmedicao.Model.Unidade;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class UnidadesLeituraListAdapter extends RecyclerView.Adapter<UnidadesLeituraListAdapter.ViewHolder>  {

    private Context context;
    private ArrayList<Unidade> unidades;
    private OnDataSelected onDataSelected;

    public UnidadesLeituraListAdapter(Context context, OnDataSelected onDataSelected, ArrayList<Unidade> unidades) {

        this.context = context;
        this.onDataSelected = onDataSelected;
        this.unidades = unidades;

    }

    public interface OnDataSelected{

        public void onDataSelected(View view, int position);

    }

    @Override
    public UnidadesLeituraListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_item_unidades_leitura, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UnidadesLeituraListAdapter.ViewHolder viewHolder, int position) {

        Unidade unidade = unidades.get(position);

        // Commas become dots so that a decimal-comma reading parses: "12,5" turns into "12.5" and
        // leitura1 is 12.5. Text that is still not a number, such as "1.234,5" becoming "1.234.5",
        // makes Double.valueOf throw NumberFormatException.
        String leitura = unidades.get(position).getLeitura().toString();
        leitura = leitura.replace(",", ".");
        Double leitura1 = Double.valueOf(leitura);

        String temFoto = unidade.getTemFoto().toString();
        String bloco = "" + unidade.getBloco().toUpperCase().trim();
        String apto = "" + unidade.getApto().toUpperCase().trim();

        viewHolder.textViewInfo.setText(bloco + " " + apto);

        // A reading of zero or less shows "SEM LEITURA" on red. A positive reading shows the
        // converted text, for example "12.5", on green.
        if (leitura1 > 0) {
            viewHolder.rlUnidades.setBackgroundColor(context.getResources().getColor(R.color.verde));
            viewHolder.textViewInfo1.setTextColor(context.getResources().getColor(R.color.preto));
            viewHolder.textViewInfo1.setText("" + leitura.trim());
            viewHolder.imageView.setImageResource(R.drawable.icon_com_foto);
        } else {
            viewHolder.rlUnidades.setBackgroundColor(context.getResources().getColor(R.color.vermelho));
            viewHolder.textViewInfo1.setText("SEM LEITURA");
            viewHolder.imageView.setImageResource(R.drawable.icon_sem_foto);
        }

        // info2 is cleared on every bind, so a recycled row shows no leftover text there.
        viewHolder.textViewInfo2.setText("");

        // This runs after the reading branch and overrides the icon it chose: temFoto "1" gives
        // icon_com_foto and anything else gives icon_sem_foto, whatever the reading is.
        if (temFoto.toString().equals("1")) {
            viewHolder.imageView.setImageResource(R.drawable.icon_com_foto);
        } else {
            viewHolder.imageView.setImageResource(R.drawable.icon_sem_foto);
        }

        viewHolder.imageViewSeta.setImageResource(R.drawable.ic_seta_interna);

    }

    @Override
    public int getItemCount() {

        return unidades.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlUnidades;
        public ImageView imageView;
        public TextView textViewInfo;
        public TextView textViewInfo1;
        public TextView textViewInfo2;
        public ImageView imageViewSeta;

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

            rlUnidades = (RelativeLayout) v.findViewById(R.id.rl);
            imageView = (ImageView) v.findViewById(R.id.img);
            textViewInfo = (TextView) v.findViewById(R.id.info);
            textViewInfo1 = (TextView) v.findViewById(R.id.info1);
            textViewInfo2 = (TextView) v.findViewById(R.id.info2);
            imageViewSeta = (ImageView) v.findViewById(R.id.imgSeta);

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

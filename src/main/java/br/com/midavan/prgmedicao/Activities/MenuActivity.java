/*
 * Shows the signed-in user's menu as a two-column grid of tappable items. onCreate reads the
 * resident name, building name and a serialized menu list from the launching intent. It colours
 * the toolbar for the síndico or resident profile, keeps only the menu ids whitelisted for that
 * profile, and copies them into the `menus` field through criaMenus. That same list backs the
 * adapter and is indexed again in onDataSelected when an item is tapped. Each onResume re-checks
 * the session and closes the screen if it has lapsed.
 */
package br.com.midavan.prgmedicao.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.midavan.prgmedicao.Adapters.MenuListAdapter;
import br.com.midavan.prgmedicao.Extras.Funcoes;
import br.com.midavan.prgmedicao.Model.Menu;
import br.com.midavan.prgmedicao.R;

import java.util.ArrayList;

public class MenuActivity extends AppCompatActivity implements MenuListAdapter.OnDataSelected {


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled exactly once by criaMenus before the adapter is built, and the adapter receives this
     * same list, so adapter positions equal indices here in onDataSelected.
     */
    private ArrayList<Menu> menus= new ArrayList<>();
    ImageView ic_logo_omp_menu;
    ImageView  imgAnuncioBotao;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);


        Funcoes func = new Funcoes();

        // The launching intent must carry extras that include a non-null "Menus" list; without
        // them the lookups below or the filter loop throw a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        String nomeMorador = bundle.getString("nomeMorador");
        String nomeEdificio = bundle.getString("nomeEdificio");

        ArrayList<Menu> menusRecebidos= (ArrayList<Menu>) bundle.getSerializable("Menus");
        ArrayList<Menu> menusFiltrados= new ArrayList<>();

        Toolbar toolbar = (Toolbar)findViewById(R.id.my_toolbar);
        // Concatenating with "" turns a missing building name into the literal text "null" instead
        // of passing null to setTitle.
        toolbar.setTitle(nomeEdificio+"");
        toolbar.setSubtitle("Olá, "+nomeMorador);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ic_logo_omp_menu = (ImageView) findViewById(R.id.ic_logo_omp_menu);

        // Aplica as cores do perfil, mesmo sem nenhum menu recebido
        if (LoginActivity.M_sindico) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.sindico_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno_black);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.morador_tema));
            ic_logo_omp_menu.setImageResource(R.drawable.logo_omp_pequeno);
        }

        // Filtra os menus permitidos para o perfil
        for (int i=0;i<menusRecebidos.size();i++) {

            // Ids are compared exactly as received, untrimmed, so " 112" is dropped; received
            // order and any duplicates are kept. The síndico whitelist has neither 522 nor 8881,
            // so for that profile Enquetes is always appended later and the 8881 item never
            // appears.
            if (LoginActivity.M_sindico) {
                if (menusRecebidos.get(i).getMenu_id_menu().equals("112") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("134") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("440") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("474") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("517") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("453") ||
                        menusRecebidos.get(i).getMenu_id_menu().equals("236")
                        ) {

                    menusFiltrados.add(menusRecebidos.get(i));
                }


            } else {
                if (menusRecebidos.get(i).getMenu_id_menu().equals("21") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("39") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("42") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("474") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("112") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("154") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("255") ||

                    menusRecebidos.get(i).getMenu_id_menu().equals("516") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("522") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("236") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("453") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("36") ||
                    menusRecebidos.get(i).getMenu_id_menu().equals("8881")
                    ) {

                    menusFiltrados.add(menusRecebidos.get(i));
                }
            }
        }






        recyclerView= (RecyclerView)findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        linearLayoutManager= new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        gridLayoutManager = new GridLayoutManager(this, 2);

        mLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        // Only the two-column GridLayoutManager is attached; the other layout managers built above
        // are not set on the view.
        recyclerView.setLayoutManager(gridLayoutManager);

        criaMenus(menusFiltrados);

        adapter= new MenuListAdapter(MenuActivity.this, MenuActivity.this, menus);

        recyclerView.setAdapter(adapter);






        // Overwrites the shared static token on LoginActivity with whatever recuperaToken returns
        // for this context.
        LoginActivity.tokenOMP=func.recuperaToken(MenuActivity.this);
    }


    /**
     * Returns true for every item, so any item other than the home arrow is consumed without
     * action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home)
            finish();

        return true;
    }

    @Override
    public void onDataSelected(View view, int position) {

      // Valid because position comes from the adapter built over this same `menus` list.
      Menu menuSelecionado= menus.get(position);

      Toast.makeText(this, "Selecionou o menu: "+menuSelecionado.getMenu_titulo().toString(), Toast.LENGTH_SHORT).show();

      String menu_desc = menuSelecionado.getMenu_titulo().toString();
      String id_menu = menuSelecionado.getMenu_id_menu().toString();

      // Only id 8881 opens another screen; every other item just shows the toast. Example: a
      // resident tapping "Enquetes" (522) sees the toast and stays here.
      if (id_menu.equals("8881")) {
          startActivity(new Intent(MenuActivity.this, MedicoesEdificiosActivity.class));
          overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      }

    }


    /**
     * Copies each menu into `menus` with a trimmed id and its title, then appends a synthetic 522
     * "Enquetes" item only if no trimmed id equals 522. Example: ids "112", "236" give three
     * items, 112, 236 and 522; ids "21", "522 " give two, with the second stored as "522".
     */
    private void criaMenus(ArrayList<Menu> menusRecebidos){

        Boolean temEnquetes=false;

        for (int i=0; i<menusRecebidos.size(); i++) {

            Menu menu = new Menu();

            menu.setMenu_id_menu("" + menusRecebidos.get(i).getMenu_id_menu().trim().toString());
            menu.setMenu_titulo("" + menusRecebidos.get(i).getMenu_titulo().toString());

           if (menusRecebidos.get(i).getMenu_id_menu().trim().toString().equals("522")) {
               temEnquetes = true;
           }

            menus.add(menu);

        }

        // Garante que o menu de Enquetes sempre aparece
        if (!temEnquetes){
            Menu menu = new Menu();
            menu.setMenu_id_menu("522");
            menu.setMenu_titulo("Enquetes");
            menus.add(menu);
        }

    }



    @Override
    public void onResume() {
        super.onResume();

        Funcoes func = new Funcoes();
        // Runs on every resume, including the first one right after onCreate, so an expired
        // session closes the menu before the user can interact with it.
        boolean sessionAtiva = func.Session(getApplicationContext(),false);
        if (!sessionAtiva) {
            Toast.makeText(this, "" + LoginActivity.sMensagemSession, Toast.LENGTH_SHORT).show();
            finish();
        }

    }


    @Override
    public void finish() {
        // Every close goes through here, whether from the home arrow or an expired session, so
        // each one slides out to the right.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}

/*
 * Defines the local SQLite schema through SQLiteOpenHelper. The framework calls onCreate the first
 * time the database is opened, which runs the four CREATE TABLE statements. It calls onUpgrade
 * when the stored version is lower than the version passed to the framework. Every column is TEXT,
 * with no keys or constraints declared.
 */
package br.com.midavan.prgmedicao.Extras;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CriaBanco extends SQLiteOpenHelper {
    private Context mContexto;

    private static final int VERSAO_DB = 1;
    private static final String NOME_DB = "MEDICOES_DB";

    /**
     * The nome argument becomes the database file name. The version given to the framework is
     * always VERSAO_DB and the cursor factory is always null, so the versao and factory arguments
     * have no effect. Raising VERSAO_DB is what makes existing installs run onUpgrade.
     */
    public CriaBanco(Context contexto, String nome,
                     SQLiteDatabase.CursorFactory factory, int versao) {
        super(contexto, nome, null, VERSAO_DB);
        mContexto = contexto;
    }

    // Criando as tabelas

    private static final String CriaTabelaUsuario =
            "CREATE TABLE tb_login ( id_usuario TEXT,  id_emresa TEXT,  login TEXT, senha3 TEXT);";

    private static final String CriaTabelaEdificios =
            "CREATE TABLE tb_cliente ( id_cliente TEXT,  codigo TEXT, nome TEXT, endereco TEXT, " +
                    "cidade TEXT, estado TEXT, status TEXT, qtd TEXT);";

    private static final String CriaTabelaLeituraAgua =
            "CREATE TABLE tb_leituraAgua ( id_leituraAgua TEXT,  id_empresa TEXT,  id_cliente TEXT," +
                    "  mesano TEXT );";

    /**
     * This statement creates tb_usuario, which holds per-unit readings and photo fields; onUpgrade
     * drops tables by these same names, so a rename has to be made in both places.
     */
    private static final String CriaTabelaUnidade =
            "CREATE TABLE tb_usuario ( id_apto TEXT,  mesano TEXT, bloco TEXT, apto TEXT," +
                    " id_leituraAgua TEXT, leitura TEXT," +
                    " temFoto TEXT, descricao TEXT, imagem TEXT);";


    /**
     * Runs only when the database file does not exist yet. No table references another, so the
     * order of the four statements does not matter.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Criar as tabelas
        db.execSQL(CriaTabelaUsuario);
        db.execSQL(CriaTabelaEdificios);
        db.execSQL(CriaTabelaLeituraAgua);
        db.execSQL(CriaTabelaUnidade);
    }

    /**
     * Upgrades by discarding everything: all four tables are dropped, losing any stored readings,
     * and then recreated empty through onCreate. IF EXISTS stops a missing table from failing the
     * upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versaoAntiga, int versaoNova) {

        db.execSQL("DROP TABLE IF EXISTS tb_login");
        db.execSQL("DROP TABLE IF EXISTS tb_cliente");
        db.execSQL("DROP TABLE IF EXISTS tb_leituraAgua");
        db.execSQL("DROP TABLE IF EXISTS tb_usuario");

        onCreate(db);
    }
}

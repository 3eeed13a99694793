package br.com.fennofen.demander.dominio.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one open helper of the local database forcadevenda.db. The schema is EsquemaBanco.SQL; an
 * upgrade drops every table and view and creates them again (the data comes back by sync).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String NOME_BANCO = "forcadevenda.db";
    public static final int VERSAO_BANCO = 1;

    private static DatabaseHelper instance;

    private final Context contexto;

    private DatabaseHelper(Context context) {
        super(context, NOME_BANCO, null, VERSAO_BANCO);
        this.contexto = context;
    }

    /** One helper per application: a new application (a new process) opens its own. */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context aplicacao = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.contexto != aplicacao) {
            instance = new DatabaseHelper(aplicacao);
        }
        return instance;
    }

    /**
     * Closes the open connection and forgets it, so the next use opens the file again (after a
     * restore or a deletion of the database file).
     */
    public static synchronized void fechar() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : EsquemaBanco.SQL) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recriar(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        recriar(db);
    }

    public void recriar(SQLiteDatabase db) {
        for (String[] objeto : listarObjetos(db)) {
            db.execSQL("DROP " + objeto[0].toUpperCase() + " IF EXISTS \"" + objeto[1] + "\"");
        }
        onCreate(db);
    }

    /** Type ("table" or "view") and name of each object of the schema, views first. */
    public static List<String[]> listarObjetos(SQLiteDatabase db) {
        List<String[]> lista = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('view', 'table') AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata' ORDER BY type DESC, name", null)) {
            while (c.moveToNext()) {
                lista.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        return lista;
    }
}

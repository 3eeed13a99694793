package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.negocio.sincronizacao.SincronizacaoDados;

/** Operations over the whole local database rather than one table. */
public class CustomDAO {

    public static final String COLUNA_PRECISA_EXPORTAR = "precisaExportar";

    /** Tables (not views) of the schema. */
    public static List<String> listarTabelas() {
        List<String> tabelas = new ArrayList<>();
        for (String[] objeto : DatabaseHelper.listarObjetos(BaseDAO.getDb())) {
            if ("table".equals(objeto[0])) tabelas.add(objeto[1]);
        }
        return tabelas;
    }

    /** Rows waiting for export (precisaExportar = 1), per table that has any. */
    public static Map<String, Integer> contarRegistrosPendentesPorTabela() {
        Map<String, Integer> pendentes = new LinkedHashMap<>();
        for (String tabela : listarTabelas()) {
            if (!BaseDAO.colunas(tabela).contains(COLUNA_PRECISA_EXPORTAR)) continue;
            int qtde = BaseDAO.contar("SELECT COUNT(*) FROM \"" + tabela + "\" WHERE " + COLUNA_PRECISA_EXPORTAR + " = 1");
            if (qtde > 0) pendentes.put(tabela, qtde);
        }
        return pendentes;
    }

    /** Some row of some table, or some Realm record (events...), is waiting to be sent in the next sync. */
    public static boolean temSincronizacaoPendente() {
        return !contarRegistrosPendentesPorTabela().isEmpty() || !SincronizacaoDados.contarPendentesRealm().isEmpty();
    }

    public static int contarRegistros(String tabela) {
        return BaseDAO.contar("SELECT COUNT(*) FROM \"" + tabela + "\"");
    }

    /** Empties every table (a switch of user or a clean sync starts from nothing). */
    public static void limparTodasAsTabelas() {
        SQLiteDatabase db = BaseDAO.getDb();
        db.beginTransaction();
        try {
            for (String tabela : listarTabelas()) {
                if (tabela.equals("sqlite_sequence")) continue;
                db.delete("\"" + tabela + "\"", null, null);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Empties the given tables (the tables a sync downloads again, for instance). */
    public static void limparTabelas(List<String> tabelas) {
        SQLiteDatabase db = BaseDAO.getDb();
        db.beginTransaction();
        try {
            for (String tabela : tabelas) db.delete("\"" + tabela + "\"", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rebuilds the indexes and frees unused space. */
    public static void recriarIndices() {
        SQLiteDatabase db = BaseDAO.getDb();
        db.execSQL("REINDEX");
        db.execSQL("VACUUM");
    }
}

/*
 * Helpers that write the local state main-screen tests start from: sellers saved through
 * VendedorDAO, the company row, key-value settings, sales teams, the logged seller's Preferences
 * and Realm objects. config and logar reload the static settings after writing, so actMain reads
 * the new values. botoes indexes the main screen's buttons by view id, and SemSaida turns
 * System.exit into an exception.
 */
package br.com.fennofen.demander.main;

import android.view.View;
import android.view.ViewGroup;

import java.security.Permission;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.ui.MainButton;
import br.com.fennofen.framework.util.Data;

import io.realm.Realm;
import io.realm.RealmModel;

/**
 * The local data as the login and the first sync leave them (sellers, company, settings,
 * Preferences of the logged seller; e-mail and password as in the server's data), plus the main screen's buttons by id.
 */
class CenarioMain {

    /** System.exit (restart, inactive seller) becomes a SecurityException while installed. */
    static class SemSaida extends SecurityManager {
        @Override
        public void checkExit(int status) {
            // The exit status is kept in the message so a test can tell which exit was attempted.
            throw new SecurityException("exit " + status);
        }

        /**
         * Empty permission checks let every other check pass, so exit is the only operation this
         * manager blocks.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }
    }

    static void sql(String sql, Object... args) {
        BaseDAO.getDb().execSQL(sql, args);
    }

    static Vendedor vendedor(int idVendedor, String codigo, String nome, boolean gerente, boolean ativo) {
        Vendedor v = new Vendedor();
        v.setIdVendedor(idVendedor);
        v.setCodigo(codigo);
        v.setNome(nome);
        // The lower-cased first word of the name builds the credentials: "FULANO DE TAL" gives
        // "fulano", so the e-mail starts with that word and the password is the encrypted
        // "fulano123".
        String primeiroNome = nome.toLowerCase().split(" ")[0];
        v.setEmail(primeiroNome + "@empresa.example");
        v.setSenha(server.RotasAutenticacao.criptografar(primeiroNome + "123"));
        v.setGerente(gerente);
        v.setAtivo(ativo);
        VendedorDAO.getInstance().salvar(v);
        return v;
    }

    static void empresa(boolean moduloVisita) {
        // The module flag is stored as 1 or 0.
        sql("INSERT INTO ClienteFennofen (codigo, razaoSocial, habilitarModuloVisita) VALUES (1, 'DISTRIBUIDORA EXEMPLO LTDA', ?)", moduloVisita ? 1 : 0);
    }

    static void config(String chave, String valor) {
        sql("INSERT INTO ConfigChaveValorCliente (chave, valor) VALUES (?, ?)", chave, valor);
        // The settings are held in static state, so they are reloaded after each insert for the
        // new key to be read.
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    static void equipe(String codGerente, String... codVendedores) {
        // Every team uses code '1', so all calls build one team; each call adds one more manager
        // row.
        sql("INSERT INTO EquipeDeVenda_Gerente (codEquipeVenda, codVendedor) VALUES ('1', ?)", codGerente);
        for (String cod : codVendedores) {
            sql("INSERT INTO EquipeDeVenda_Vendedor (codEquipeVenda, codVendedor) VALUES ('1', ?)", cod);
        }
    }

    static void logar(int idVendedor) {
        Preferences.SavePreference(Preferences.Config.idVendedor, idVendedor);
        Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, idVendedor);
        // Marking the seller as synced just now keeps actMain from forcing the first or the
        // periodic sync.
        Preferences.SavePreference(Preferences.Config.JaSincronizou, true);
        Preferences.SavePreference(Preferences.Config.DataHoraFinalSincronizacaoComWS, Data.DateTimeToSqlLite(new Date()));
        ConfiguracoesAdicionais.recarregar();
        ConfigGlobais.recarregar();
    }

    static void realm(RealmModel objeto) {
        try (Realm realm = RealmUtils.getRealm()) {
            // copyToRealmOrUpdate inserts the object or replaces one with the same primary key,
            // inside its own transaction.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(objeto));
        }
    }

    static Date diasAPartirDeHoje(int dias) {
        Calendar c = Calendar.getInstance();
        // Counting starts from Data.Hoje(), and a negative dias gives a past date.
        c.setTime(Data.Hoje());
        c.add(Calendar.DAY_OF_MONTH, dias);
        return c.getTime();
    }

    /**
     * The container's children are rows, and each row's children are buttons; every one is cast to
     * MainButton. The LinkedHashMap keeps the order the buttons have on screen.
     */
    static Map<Integer, MainButton> botoes(actMain main) {
        Map<Integer, MainButton> botoes = new LinkedHashMap<>();
        ViewGroup linhas = main.findViewById(R.id.botoes);
        for (int i = 0; i < linhas.getChildCount(); i++) {
            ViewGroup linha = (ViewGroup) linhas.getChildAt(i);
            for (int j = 0; j < linha.getChildCount(); j++) {
                View botao = linha.getChildAt(j);
                botoes.put(botao.getId(), (MainButton) botao);
            }
        }
        return botoes;
    }
}

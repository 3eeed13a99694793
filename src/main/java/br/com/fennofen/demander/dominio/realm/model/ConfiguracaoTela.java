/*
 * Realm model of per-screen key/value settings. gerarUniqueId builds the primary key from screen
 * and key, so when uniqueId is built this way a screen has one row per key. The static readers
 * return every row of one screen as detached copies sorted by key.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.List;

import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One setting (chave, valor) of a screen's layout and behaviour, kept per screen (tela: the
 * activity's class name). uniqueId is tela + ";" + chave.
 */
public class ConfiguracaoTela extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String tela;
    private String chave;
    private String valor;

    public static String gerarUniqueId(String tela, String chave) {
        // Example: screen "a.B" and key "cor" give "a.B;cor"; a null part is written as "null".
        return tela + ";" + chave;
    }

    /**
     * The screen's settings, by key; unmanaged copies.
     */
    public static List<ConfiguracaoTela> obterConfiguracoesDaTela(String tela) {
        try (Realm realm = RealmUtils.getRealm()) {
            // Detached copies, so the list can be read after the Realm is closed; a screen with no
            // settings gives an empty list.
            return realm.copyFromRealm(realm.where(ConfiguracaoTela.class)
                    .equalTo("tela", tela)
                    .sort("chave")
                    .findAll());
        }
    }

    public static List<ConfiguracaoTela> obterConfiguracoesDaTelaPedidoRapido() {
        // The screen key is the fully qualified class name of actPedidoRapido.
        return obterConfiguracoesDaTela(actPedidoRapido.class.getName());
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getTela() {
        return tela;
    }

    public void setTela(String tela) {
        this.tela = tela;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}

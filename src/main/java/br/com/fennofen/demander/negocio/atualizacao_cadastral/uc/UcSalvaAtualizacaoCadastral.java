/*
 * Saves an edited customer either directly or as an update held for approval. It reads the module
 * config, and holds the change only when the module is configured and requires approval. In that
 * case it builds an update with just the fields that differ from the stored customer, stores it in
 * Realm marked for export, shows a notice and runs onExigeAprovacao. Otherwise only
 * onSalvarCliente runs and nothing is written here. cliente must be set, as must the callback for
 * whichever path is taken.
 */
package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.ConfigAtualizacaoCadastral;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

import io.realm.Realm;

/**
 * Saving an edited customer: when the module requires approval the change is kept as a
 * registration update and onExigeAprovacao runs; otherwise onSalvarCliente saves the customer.
 */
public class UcSalvaAtualizacaoCadastral {

    private Activity activity;
    private Handler handler;
    private Cliente cliente;
    private AtualizacaoCadastral atualizacaoCadastral;
    private Runnable onSalvarCliente;
    private Runnable onExigeAprovacao;

    public UcSalvaAtualizacaoCadastral setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setAtualizacaoCadastral(AtualizacaoCadastral atualizacaoCadastral) {
        this.atualizacaoCadastral = atualizacaoCadastral;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setOnSalvarCliente(Runnable onSalvarCliente) {
        this.onSalvarCliente = onSalvarCliente;
        return this;
    }

    public UcSalvaAtualizacaoCadastral setOnExigeAprovacao(Runnable onExigeAprovacao) {
        this.onExigeAprovacao = onExigeAprovacao;
        return this;
    }

    public void executar() {
        ConfigAtualizacaoCadastral config = CustomRealmQuerys.copiarPrimeiro(ConfigAtualizacaoCadastral.class);
        // A missing config record means no approval is required.
        if (config == null || !config.isModuloConfigurado() || !config.isExigeAprovacao()) {
            onSalvarCliente.run();
            return;
        }
        AtualizacaoCadastral atualizacao = new AtualizacaoCadastral();
        // Reusing the unique id of an update that was passed in makes copyToRealmOrUpdate replace
        // it, rather than adding a second update for the customer.
        atualizacao.setUniqueId(atualizacaoCadastral != null ? atualizacaoCadastral.getUniqueId() : UUID.randomUUID().toString());
        atualizacao.setUniqueIdCliente(cliente.getUniqueId());
        // The JSON is the difference against the customer as stored in the database, not against
        // an earlier update.
        atualizacao.setDadosJson(camposAlterados().toString());
        atualizacao.setPrecisaExportar(true);
        // The Realm instance is closed when the block ends, and the write happens in one
        // transaction.
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(atualizacao));
        }
        Toast.makeText(activity, R.string.atualizacao_cadastral_aguardando_aprovacao, Toast.LENGTH_LONG).show();
        onExigeAprovacao.run();
    }

    /** The fields whose value differs from the stored customer's. */
    private JSONObject camposAlterados() {
        // novo is the customer being saved, atual the stored one. Every key of novo is checked,
        // and only keys whose values differ are copied into the result.
        JSONObject novo = cliente.getJson();
        Cliente salvo = ClienteDAO.getInstance().FindOneByUniqueId(cliente.getUniqueId());
        // A customer not yet stored is compared with an empty object, so every key of the new JSON
        // counts as changed.
        JSONObject atual = salvo != null ? salvo.getJson() : new JSONObject();
        JSONObject alterados = new JSONObject();
        for (Iterator<String> chaves = novo.keys(); chaves.hasNext(); ) {
            String chave = chaves.next();
            // Values are compared by their string form. So 1 and 1.0 differ, while the number 5
            // and the string "5" are equal. A key present only in the stored JSON is never
            // reported.
            if (!String.valueOf(novo.opt(chave)).equals(String.valueOf(atual.opt(chave)))) {
                try {
                    alterados.put(chave, novo.get(chave));
                } catch (JSONException e) {
                    // org.json's put fails on non-finite numbers; such a failure becomes an
                    // unchecked exception here.
                    throw new IllegalStateException(e);
                }
            }
        }
        return alterados;
    }
}

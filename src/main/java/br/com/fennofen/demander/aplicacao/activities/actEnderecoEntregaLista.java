/*
 * Lists one customer's active delivery addresses, filtered by the search text, through the
 * actEscolhaSimples base. A tap either returns the address in pick mode or opens
 * actEnderecoEntregaCad to edit it. The new button opens the form for a new address. After any
 * form saves, the list is searched again so changes appear.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * List of a customer's active addresses (extra "uniqueIdCliente"); in pick mode ("modoPesquisa")
 * a tap returns "idEnderecoEntrega", otherwise it opens the address form; "novo" adds one.
 */
public class actEnderecoEntregaLista extends actEscolhaSimples<EnderecoEntrega> {

    /**
     * Request code shared by the new and edit flows, so both refresh the list the same way.
     */
    private static final int CADASTRO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the new button visible on this list after the base setup.
        btnNovo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first; a click on the new button then opens an empty form tied to
        // this customer.
        super.onClick(v);
        if (v.getId() == R.id.btnNovo) {
            startActivityForResult(new Intent(this, actEnderecoEntregaCad.class)
                    .putExtra("uniqueIdCliente", getIntent().getStringExtra("uniqueIdCliente")), CADASTRO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save (RESULT_OK) refreshes; a cancelled form leaves the list as it is.
        if (requestCode == CADASTRO && resultCode == RESULT_OK) {
            Pesquisar();
        }
    }

    @Override
    protected List<EnderecoEntrega> listar(String texto) {
        List<EnderecoEntrega> enderecos = new ArrayList<>();
        try (Realm realm = RealmUtils.getRealm()) {
            // The results are copied out of Realm before it closes, then filtered in memory on the
            // display description.
            for (EnderecoEntrega e : realm.copyFromRealm(EnderecoEntrega.listarAtivosDoCliente(realm, getIntent().getStringExtra("uniqueIdCliente")))) {
                if (contem(texto, e.obterDescricaoExibicao())) enderecos.add(e);
            }
        }
        return enderecos;
    }

    @Override
    protected void aoEscolher(EnderecoEntrega endereco) {
        // In pick mode the tap ends the screen with the address id; otherwise the address opens
        // for editing and the list refreshes on return.
        if (getIntent().getBooleanExtra("modoPesquisa", false)) {
            setResult(RESULT_OK, new Intent().putExtra("idEnderecoEntrega", endereco.getUniqueId()));
            finish();
        } else {
            startActivityForResult(new Intent(this, actEnderecoEntregaCad.class).putExtra("modoEdicao", true)
                    .putExtra("uniqueId", endereco.getUniqueId()), CADASTRO);
        }
    }

    @Override
    protected String codigo(EnderecoEntrega endereco) {
        // The CEP serves as this list's code.
        return endereco.getCep();
    }

    @Override
    protected String descricao(EnderecoEntrega endereco) {
        return endereco.obterDescricaoExibicao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Endereco);
    }
}

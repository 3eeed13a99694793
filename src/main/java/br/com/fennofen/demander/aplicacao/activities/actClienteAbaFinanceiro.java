/*
 * Finds the edited customer's code through the SQLite ClienteDAO, then reads that customer's
 * titles with an open balance from Realm. It keeps only those whose document number matches the
 * search text.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer form tab: the open titles of the customer being edited, by due date.
 */
public class actClienteAbaFinanceiro extends actEscolhaSimples<TituloFinanceiro> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a listener the list is read-only.
        getListView().setOnItemClickListener(null);
    }

    @Override
    protected List<TituloFinanceiro> listar(String texto) {
        Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(actClienteCad.UNIQUE_ID_CLIENTE_EDICAO);
        List<TituloFinanceiro> titulos = new ArrayList<>();
        // When the uniqueId finds no customer there is no code to query, so the tab stays empty.
        if (cliente == null) return titulos;
        try (Realm realm = RealmUtils.getRealm()) {
            // Titles are matched on the customer code, not its uniqueId, and only a valorAberto
            // above zero counts; they are sorted by due date ascending and copied out before the
            // Realm closes.
            for (TituloFinanceiro t : realm.copyFromRealm(realm.where(TituloFinanceiro.class).equalTo("codCliente", cliente.getCodigo())
                    .greaterThan("valorAberto", 0d).sort("dataVencimento").findAll())) {
                // The search looks only at the document number.
                if (contem(texto, t.getNumeroDocumento())) titulos.add(t);
            }
        }
        return titulos;
    }

    @Override
    protected String codigo(TituloFinanceiro titulo) {
        return getString(R.string.vencimento_x_valor_em_aberto_x,
                titulo.getDataVencimento() == null ? "" : Data.DateToStr(titulo.getDataVencimento()),
                Formatacao.FormatarMoeda(titulo.getValorAberto()));
    }

    @Override
    protected String descricao(TituloFinanceiro titulo) {
        // The instalment is appended when present, e.g. document 1234 with instalment 2 shows
        // "1234 / 2".
        return titulo.getNumeroDocumento() + (titulo.getParcela() == null ? "" : " / " + titulo.getParcela());
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Titulos);
    }
}

/*
 * Lists visits without sale, stored as Realm events, and opens the form to add one. onCreate reads
 * the optional customer, hides the context button and possibly Novo, and runs Pesquisar. onClick
 * starts actVisitaSemVendaCad for a result, and a RESULT_OK from it reruns Pesquisar so the new
 * visit appears. Pesquisar combines the active and visit flags with optional customer, seller and
 * text filters, detaches the results and binds them newest first.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.framework.util.Data;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.List;

/**
 * List of the visits without sale (active events marked visitaSemVenda) of the selected seller,
 * of one customer when the extra "objCliente" is given, the latest first. "Novo" opens the visit
 * form for that customer, unless "PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN" hides it.
 */
public class actVisitaSemVendaLista extends actPesquisaPadrao<Evento> {

    /**
     * Request code that onActivityResult matches to refresh the list after the form.
     */
    private static final int REQUEST_CADASTRO = 1;
    /**
     * Null when opened without objCliente; then visits of all customers are listed and the form
     * picks its own customer.
     */
    private Cliente cliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            cliente = (Cliente) getIntent().getSerializableExtra("objCliente");
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnMenuContexto.setVisibility(View.GONE);
            // Without this extra, Novo stays visible.
            if (getIntent().getBooleanExtra("PARAM_OCULTAR_CDASTROS_QUANDO_CHECKIN", false)) {
                btnNovo.setVisibility(View.GONE);
            }
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only Novo is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btnNovo) {
            Intent intent = new Intent(this, actVisitaSemVendaCad.class);
            // Passing the customer makes the form lock its customer button, because it receives
            // objCliente.
            if (cliente != null) {
                intent.putExtra("objCliente", cliente);
            }
            startActivityForResult(intent, REQUEST_CADASTRO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled form leaves the list untouched.
        if (requestCode == REQUEST_CADASTRO && resultCode == RESULT_OK) {
            Pesquisar();
        }
    }

    protected void Pesquisar() {
        try (Realm realm = RealmUtils.getRealm()) {
            OnPesquisaPreExecute();
            RealmQuery<Evento> query = realm.where(Evento.class).equalTo("ativo", true).equalTo("visitaSemVenda", true);
            if (cliente != null) {
                query.equalTo("uniqueIdCliente", cliente.getUniqueId());
            }
            Vendedor vendedor = Util.getVendedorSelecionado();
            if (vendedor != null && !vendedor.isVendedorTODOS()) {
                query.equalTo("codVendedor", vendedor.getCodigo());
            }
            String filtro = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
            if (!filtro.isEmpty()) {
                // The text matches the customer name or the description, ignoring case. The group
                // keeps the OR from loosening the flags above.
                query.beginGroup().contains("nomeCliente", filtro, Case.INSENSITIVE)
                        .or().contains("descricao", filtro, Case.INSENSITIVE).endGroup();
            }
            // Newest inclusion first; copying out of Realm keeps lista usable after the Realm
            // closes.
            lista = realm.copyFromRealm(query.sort("dataInclusao", Sort.DESCENDING).findAll());
            contador = lista.size();
            OnPesquisaPostExecute();
            // A missing name or description shows as empty text instead of "null".
            setListAdapter(new DuasLinhasAdapter<>(this, lista, e -> Data.DateTimeToStr(e.getDataInclusao()) + " - " + (e.getNomeCliente() == null ? "" : e.getNomeCliente()),
                    e -> e.getDescricao() == null ? "" : e.getDescricao()));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * No context menu items; the button is hidden in onCreate.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected String getTituloTela() {
        return getString(R.string.Visita_sem_venda);
    }
}

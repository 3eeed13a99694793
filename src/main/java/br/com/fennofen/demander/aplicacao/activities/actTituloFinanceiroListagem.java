/*
 * Lists open financial titles from Realm, either for one customer or for the selected seller.
 * onCreate reads the customer extra, builds the screen, shows the context button only when
 * MontarItensActionMenu yields items, and runs Pesquisar. Pesquisar filters by positive open
 * value, then by customer or seller, then by search text, and sorts by due date. It writes the sum
 * of open values into the header and binds two-line rows. The customer field decides both the
 * filter and whether rows repeat the customer code.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Open financial titles (UcAbrirListagemTitulos): those of the customer in the extra
 * "objCliente", or else all of the selected seller's, by due date, with the total open.
 */
public class actTituloFinanceiroListagem extends actPesquisaPadrao<TituloFinanceiro> {

    /**
     * Null when the screen opens without objCliente, which switches the listing to seller scope.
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
            btnNovo.setVisibility(View.GONE);
            // MontarItensActionMenu is called here only to decide visibility; an empty list hides
            // the button.
            btnMenuContexto.setVisibility(MontarItensActionMenu().isEmpty() ? View.GONE : View.VISIBLE);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        try (Realm realm = RealmUtils.getRealm()) {
            OnPesquisaPreExecute();
            // Titles with valorAberto 0 or less are left out, so fully paid titles never show.
            RealmQuery<TituloFinanceiro> query = realm.where(TituloFinanceiro.class).greaterThan("valorAberto", 0d);
            Vendedor vendedor = Util.getVendedorSelecionado();
            if (cliente != null) {
                query.equalTo("codCliente", cliente.getCodigo());
            } else if (vendedor != null && !vendedor.isVendedorTODOS()) {
                query.equalTo("codVendedor", vendedor.getCodigo());
            }
            String filtro = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
            if (!filtro.isEmpty()) {
                // The text matches part of the document number or exactly equals the customer
                // code. The group keeps the OR from loosening the filters added before it.
                query.beginGroup().contains("numeroDocumento", filtro, Case.INSENSITIVE).or().equalTo("codCliente", filtro).endGroup();
            }
            lista = realm.copyFromRealm(query.sort("dataVencimento").findAll());
            contador = lista.size();
            OnPesquisaPostExecute();
            // The total is summed over the loaded list, so it follows the current search: open
            // values 100.00 and 50.50 show 150.50.
            double total = 0;
            for (TituloFinanceiro titulo : lista) {
                total += titulo.getValorAberto();
            }
            // The header shows the open total as currency.
            tvTotalRegistros.setText(getString(R.string.main_total_aberto_x, Formatacao.FormatarMoeda(total)));
            // The first line is the document number, with "/parcela" when a parcel exists (e.g.
            // 123/2), and the due date. It adds " - " and the customer code only when listing
            // across customers. The second line shows the open value out of the original value.
            setListAdapter(new DuasLinhasAdapter<>(this, lista,
                    t -> getString(R.string.main_titulo_x_vencimento_x, t.getNumeroDocumento() + (t.getParcela() == null ? "" : "/" + t.getParcela()),
                            Data.DateToStr(t.getDataVencimento())) + (cliente == null ? " - " + t.getCodCliente() : ""),
                    t -> getString(R.string.main_aberto_x_de_x, Formatacao.FormatarMoeda(t.getValorAberto()), Formatacao.FormatarMoeda(t.getValor()))));
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /** The seller who may register collections (permiteRegistroCobranca) opens his receipts from here. */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        List<ItemActionMenu> itens = new ArrayList<>();
        Vendedor vendedor = Util.getVendedorLogado();
        // Uses the logged-in seller, not the selected one, so the receipts item depends on the
        // signed-in seller's own permission.
        if (vendedor != null && vendedor.isPermiteRegistroCobranca()) {
            itens.add(new ItemActionMenu(getString(R.string.recebimentos),
                    () -> startActivity(new Intent(this, actRecebimentoFinanceiroListagem.class))));
        }
        return itens;
    }

    protected String getTituloTela() {
        return getString(R.string.TitulosFinanceiros);
    }
}

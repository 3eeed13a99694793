/*
 * Lists financial receipts on a shared search screen, shows their summed value and passes edit,
 * delete, print and view actions to a controller. onCreate sets up the views, creates the
 * controller, then calls Pesquisar, which attaches a Realm change listener to the controller's
 * query results. Each change notification replaces the list, count, total and adapter. The
 * controller must exist before Pesquisar or any click handler runs, because they all call it, and
 * its Realm is closed in onDestroy.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.RecebimentoFinanceiroListAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.modulos.modulo_registro_cobranca.RecebimentoFinanceiroListagemController;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class actRecebimentoFinanceiroListagem extends actPesquisaPadrao<RecebimentoFinanceiro> {

    private RecebimentoFinanceiroListagemController controller;

    /**
     * Kept so the listener can be detached from the old result set before a new query replaces it.
     * Otherwise old and new results would both keep updating the screen.
     */
    private RealmResults<RecebimentoFinanceiro> resultados;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ActivityUtils.setContentView(this, R.layout.pesquisa);
            MapearCampos();
            // Must run before Pesquisar, which asks the controller for the records. An exception
            // here skips the search and the click binding and shows an alert instead.
            inicializarController();

            Pesquisar();

            VinculaClickListener();

        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }

    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();

        Util.InflarCabecalho(this, getTituloTela());

        // The screen keeps only the New button and hides the base screen's context-menu button,
        // list-type toggle and filter bar.
        btnMenuContexto.setVisibility(View.GONE);
        btnNovo.setVisibility(View.VISIBLE);
        ImageView btnTipoLista = findViewById(R.id.btnTipoLista);
        btnTipoLista.setVisibility(View.GONE);
        LinearLayout linearFiltro = findViewById(R.id.linearFiltro);
        linearFiltro.setVisibility(View.GONE);


        LinearLayout layoutLista = findViewById(R.id.llGradeMatriz);
        LayoutInflater linflaterMatriz = getLayoutInflater();
        // Inflates the column header row into the grid area above the list, attached at once
        // (third argument true).
        linflaterMatriz.inflate(R.layout.row_titulo_financeiro_com_linha, layoutLista, true);
    }

    private void inicializarController() throws Exception {
        controller = new RecebimentoFinanceiroListagemController().setActivity(this).inicializar();
    }

    private void VinculaClickListener() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    try {

                        // The row is read from the clicked view's adapter, which Pesquisar's
                        // listener replaces on every change.
                        RecebimentoFinanceiro objSelecionado = (RecebimentoFinanceiro) parent.getItemAtPosition(position);

                        controller.editarRegistroCobranca(objSelecionado);

                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }
            }
        });
    }

    @Override
    protected int GetIDConfigTipoLista(){return 0;}

    @Override
    public void onClick(View v) {
        super.onClick(v);

        try {

            if (v.getId() == R.id.btnNovo) {
                controller.abrirTelaNovoRegistroCobranca();
            }

        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected int GetResArrayTipoListagem() {
        return 0;
    }

    @Override
    protected int GetResIdArrayTipoListagem(){
        return 0;
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(RString.obter(R.string.selecione_uma_acao));
        // Item ids 11 to 14 must match the branches in onContextItemSelected. Items 13 and 14
        // share order 3.
        menu.add(0, 11, 1, R.string.editar);
        menu.add(0, 12, 2, R.string.excluir);
        menu.add(0, 13, 3, R.string.imprimir_recibo);
        menu.add(0, 14, 3, R.string.visualizar_recibo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // info.position indexes the current list adapter, so the item comes from the latest
            // result set.
            RecebimentoFinanceiro objRecebimentoFinanceiro = (RecebimentoFinanceiro) getListView().getAdapter().getItem(info.position);


            if (item.getItemId() == 11) {
                controller.editarRegistroCobranca(objRecebimentoFinanceiro);

            } else if (item.getItemId() == 12) {
                controller.excluirRegistroCobranca(objRecebimentoFinanceiro);

            } else if (item.getItemId() == 13) {
                controller.imprimirRegistroCobranca(objRecebimentoFinanceiro);

            } else if (item.getItemId() == 14) {
                controller.visualizarImpressaoRegistroCobranca(objRecebimentoFinanceiro);
            }

        } catch (Exception e) {
            ExibeExceptionAlert(e);
            // Returns false only when an action throws. An id outside 11 to 14 still returns true
            // without doing anything.
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request codes 11 and 10 both re-run the search, but only when the opened screen returns
        // RESULT_OK.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            Pesquisar();
        } else if(requestCode == 10 && resultCode == RESULT_OK){
            Pesquisar();
        }
    }

    private final RealmChangeListener<RealmResults<RecebimentoFinanceiro>> realmChangeListener = new RealmChangeListener<RealmResults<RecebimentoFinanceiro>>() {

        // Sums getValor over the current list. For example, values 10.5 and 4.5 give 15.0, and an
        // empty list gives 0.
        private void exibirValorTotalRecebido(){
            double valorTotalRecebido = 0;

            for(RecebimentoFinanceiro recebimentoFinanceiro : lista ){
                valorTotalRecebido += recebimentoFinanceiro.getValor();
            }

            controller.exibirTotalRecebido(valorTotalRecebido);
        }

        @Override
        public void onChange(RealmResults<RecebimentoFinanceiro> results) {

            lista = results;
            // lista and contador are set first so OnPesquisaPostExecute sees the new result count.
            contador = lista.size();

            OnPesquisaPostExecute();
            exibirValorTotalRecebido();

            // A new adapter is built on each change, so the list always reflects the latest
            // results.
            setListAdapter(new RecebimentoFinanceiroListAdapter(actRecebimentoFinanceiroListagem.this, lista));
        }
    };

    @Override
    protected void Pesquisar() {
        try {
            OnPesquisaPreExecute();
            if (resultados != null) {
                // Removing the listener first prevents duplicate callbacks when the search is
                // repeated, for example after an activity result.
                resultados.removeChangeListener(realmChangeListener);
            }
            resultados = controller.obterRegistrosCobranca();
            resultados.addChangeListener(realmChangeListener);
        } catch (Exception e) {
            // Errors here go to ExibirRunableException rather than ExibeExceptionAlert.
            ExibirRunableException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller can be null if onCreate threw before inicializarController finished, so
        // both references are checked before closing.
        if(controller != null && controller.realm != null){
            controller.realm.close();
        }
    }

    @Override
    protected String getTituloTela() {
        // Fixed title passed to Util.InflarCabecalho in MapearCampos.
        return "Recebimentos";
    }
}

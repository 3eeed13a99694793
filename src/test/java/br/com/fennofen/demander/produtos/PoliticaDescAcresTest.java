/*
 * Opens the discount and surcharge policy dialog of an item and checks the totals of its chain of
 * scenarios and what is saved into the item. abrirDialogDoItem sets the policy module's behaviour,
 * builds the item screen for ARROZ at 100 and opens the dialog; the dialog's RecyclerView only
 * binds rows during a layout, so montarLinhas runs after every change before linha is used. Saving
 * the dialog writes the new unit price back to the item screen, and saving that screen stores the
 * scenarios as JSON on the order's item.
 */
package br.com.fennofen.demander.produtos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoAddItem;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.itempedido.CamposTelaItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.StatusPoliticaDePreco;

import android.widget.TextView;

/**
 * The discount/surcharge policies of an item, from the item screen's button.
 */
@RunWith(RobolectricTestRunner.class)
public class PoliticaDescAcresTest {

    /**
     * Set by abrirDialogDoItem; every helper below reads these three fields, so they must be set
     * first.
     */
    private actPedidoAddItem tela;
    private Dialog dialog;
    private RecyclerView linhas;

    @Before
    public void antes() {
        DadosProdutos.iniciar();
        DadosProdutos.listaPreco("1");
        DadosProdutos.produto("1", "ARROZ", "G1", 0);
        DadosProdutos.preco("1", "1", 100.0);
        DadosProdutos.pedidoEmEdicao(DadosProdutos.cliente("C1", "SP"), "1", DadosProdutos.tipoPedido(1, 0, 0));
        // Two active policies, FRETE with value 2 and VOLUME with value 5; the totals below match
        // 100 raised 2 percent and then cut 5 percent.
        DadosProdutos.inserir("PoliticaPrecoNivel1", "idPolitica", "P1", "descricao", "FRETE", "tipo", 4, "valor", 2, "minimo", 0, "maximo", 5, "ativo", 1);
        DadosProdutos.inserir("PoliticaPrecoNivel2", "idPolitica", "P2", "descricao", "VOLUME", "tipo", 1, "valor", 5, "minimo", -10, "maximo", 0, "ativo", 1);
    }

    private void abrirDialogDoItem(String comportamentoModulo) {
        DadosProdutos.config("comportamentoModuloPoliticaPreco", comportamentoModulo);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actPedidoAddItem.class)
                .putExtra("codigo", "1").putExtra("codListaPreco", "1").putExtra("modoEdicao", true);
        // Built in edit mode for product 1 on price list 1.
        tela = Robolectric.buildActivity(actPedidoAddItem.class, intent).setup().get();
        DadosProdutos.esperar();
        tela.getControler().getTela().btnDescontosAcrescimos.performClick();
        DadosProdutos.esperar();
        // The policy dialog is the latest dialog shown after the button click; its list is read
        // from it.
        dialog = ShadowDialog.getLatestDialog();
        linhas = dialog.findViewById(R.id.listView);
        montarLinhas();
    }

    /** A layout pass of the list, which binds the rows the adapter was told about. */
    private void montarLinhas() {
        // Measures and lays the list out on a fixed 1000 × 4000 area, large enough to bind every
        // row.
        linhas.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        linhas.layout(0, 0, 1000, 4000);
    }

    private View linha(int posicao) {
        // Rows that have not been laid out have no view holder, so callers run montarLinhas after
        // each change before calling this.
        return linhas.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Lays the list out again after typing, as the edit can change the rows that follow.
     */
    private void digitarValor(int posicao, String valor) {
        ((MyDoubleEditText) linha(posicao).findViewById(R.id.edtValor)).setText(valor);
        montarLinhas();
    }

    private String total() {
        return ((TextView) dialog.findViewById(R.id.tvValorTotal)).getText().toString();
    }

    @Test
    public void adicionaERemovePoliticaDigitadaESalvaNoItem() throws Exception {
        abrirDialogDoItem("2");
        assertEquals(3, linhas.getAdapter().getItemCount());
        // 100 × 1.02 = 102, then 102 × 0.95 = 96,90.
        assertEquals("96,90", total());

        // Under behaviour 2 the third row carries the add button; a new row is added at position
        // 2.
        linha(2).findViewById(R.id.btnAddNovo).performClick();
        montarLinhas();
        assertEquals(4, linhas.getAdapter().getItemCount());
        digitarValor(2, "10");
        // A 10 percent discount on 96,90 gives 87,21.
        assertEquals("87,21", total());

        linha(2).findViewById(R.id.btnExcluir).performClick();
        montarLinhas();
        assertEquals(3, linhas.getAdapter().getItemCount());
        assertEquals("96,90", total());

        // Adds the row again and types 3: 96,90 × 0.97 = 93,993, shown as 93,99.
        linha(2).findViewById(R.id.btnAddNovo).performClick();
        montarLinhas();
        digitarValor(2, "3");
        dialog.findViewById(R.id.btnSalvar).performClick();
        // Polls up to 50 times, 20 ms apart, draining the main looper until the dialog closes; the
        // assertion after it fails if it never does.
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
        CamposTelaItemPedido campos = tela.getControler().getTela();
        assertEquals(93.99, campos.edtValorUnitVenda.getValue(), 0.001);
        campos.btnSalvar.performClick();
        DadosProdutos.esperar();
        // The two policies and the typed one are saved as three scenarios.
        assertEquals(3, new JSONArray(PedidoEmEdicao.getInstance().getItensDoPedido().get(0).getJsonDescontosAcrescimos()).length());
    }

    /**
     * Without the add button the last scenario is still recalculated from the new base, and a web
     * service discount whose value did not change keeps its status.
     */
    @Test
    public void cadeiaRecalculaAteOUltimoCenarioEMantemStatusDoQueNaoMudou() throws Exception {
        abrirDialogDoItem("1");
        // Behaviour 1 shows just the two policies, with no add row.
        assertEquals(2, linhas.getAdapter().getItemCount());
        // A value of 3 on the first scenario: 100 × 1.03 = 103, then 5 percent off gives 97,85,
        // and 103 becomes the second scenario's base.
        digitarValor(0, "3");
        assertEquals("97,85", total());
        dialog.findViewById(R.id.btnSalvar).performClick();
        for (int i = 0; i < 50 && dialog.isShowing(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        tela.getControler().getTela().btnSalvar.performClick();
        DadosProdutos.esperar();
        JSONArray cenarios = new JSONArray(PedidoEmEdicao.getInstance().getItensDoPedido().get(0).getJsonDescontosAcrescimos());
        // The first scenario's value changed, so it is marked as altered; the second keeps its
        // status although its base was recalculated.
        assertEquals(StatusPoliticaDePreco.CADASTRO_WS_ALTERADO.getId(), cenarios.getJSONObject(0).getInt(Consts.STATUS_POLITICA_DE_PRECO));
        assertEquals(StatusPoliticaDePreco.CADASTRO_WS.getId(), cenarios.getJSONObject(1).getInt(Consts.STATUS_POLITICA_DE_PRECO));
        assertEquals(103.0, cenarios.getJSONObject(1).getDouble(Consts.VALOR_BASE), 0.001);
    }
}

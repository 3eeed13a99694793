/*
 * Checks rules that the order type's ConfigTipoPedido row and the ClienteFennofen settings put on
 * the order form. The tests cover a type that does not count as an order, which requires
 * observations, and a type that must be linked to a main order picked from the customer's orders.
 * They also cover minimum and maximum delivery days, and a type that opens the customer record for
 * update before the customer is set. Each test changes the config by SQL before opening a new
 * order for customer c10, then checks the save error, the form's text or the intent that was
 * started.
 */
package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.aplicacao.activities.actPedidoPrincipalList;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.util.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the order type asks of the order's fields. */
@RunWith(RobolectricTestRunner.class)
public class ObrigatoriedadeTipoPedidoTest extends PedidosTestBase {

    @Test
    public void tipoQueNaoEPedidoExigeObservacao() {
        // Both flags are set: the type does not count as an order, and observations are then
        // required.
        sql("UPDATE ConfigTipoPedido SET consideraPedido = 0");
        sql("UPDATE ClienteFennofen SET obrigatorioObservacaoQuandoNaoPedido = 1");
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        // Without observations, the save fails naming the observations field.
        assertEquals(new ERequiredException(cad.getString(R.string.Observacoes)).getMessage(), salvarComErro());
        ((TextView) cad.findViewById(R.id.edtObservacao)).setText("BONIFICACAO DE ABERTURA");
        salvar();
        assertTrue(cad.isFinishing());
    }

    @Test
    public void tipoComVinculoExigeOPedidoPrincipalEscolhidoEntreOsDoCliente() {
        // An earlier order of the same customer, the only one the main-order picker will list.
        pedidoSalvo(3, false);
        sql("UPDATE ConfigTipoPedido SET exigeVinculoComPedido = 1");
        abrirNovoPedidoDoC10();
        assertEquals(View.VISIBLE, cad.findViewById(R.id.btnDescPedidoPrincipal).getVisibility());
        adicionarItem("P1", 3, 10.0);
        // While no main order is chosen, the save fails naming that field.
        assertEquals(new ERequiredException(cad.getString(R.string.PedidoPrincipal)).getMessage(), salvarComErro());

        cad.findViewById(R.id.btnDescPedidoPrincipal).performClick();
        Intent abrirLista = shadowOf(cad).getNextStartedActivity();
        actPedidoPrincipalList principal = abrir(abrirLista);
        ListView lv = principal.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        shadowOf(cad).receiveResult(abrirLista, Activity.RESULT_OK, resultado(principal));
        assertEquals("3 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescPedidoPrincipal));
        salvar();
        assertTrue(cad.isFinishing());
        // The saved order links to ped-3 and records 3 as numPedidoOrigem.
        assertEquals("3", texto("SELECT numPedidoOrigem FROM Pedido WHERE uniqueIDPedidoPrincipal = 'ped-3'"));
    }

    /**
     * Writes today plus the given days into the delivery-date field, formatted by Data.DateToStr;
     * for example, 3 gives the date three days from now.
     */
    private void previsaoEmDias(int dias) {
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, dias);
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText(Data.DateToStr(data.getTime()));
    }

    @Test
    public void prazoDeEntregaDoTipo() {
        sql("UPDATE ConfigTipoPedido SET prazoMinimoEntrega = 2, prazoMaximoEntrega = 5");
        abrirNovoPedidoDoC10();
        // The minimum of 2 and maximum of 5 days are shown as D+2 and D+5.
        assertEquals("Min: D+2, Max: D+5", texto(R.id.tvDataMinMax));
        adicionarItem("P1", 3, 10.0);
        // D+1 is before the 2-day minimum, D+10 is after the 5-day maximum, and D+3 falls between
        // them and saves.
        previsaoEmDias(1);
        assertEquals(String.format(cad.getString(R.string.prazo_entrega_minimo_invalido), 2), salvarComErro());
        previsaoEmDias(10);
        assertEquals(String.format(cad.getString(R.string.prazo_entrega_maximo_invalido), 5), salvarComErro());
        previsaoEmDias(3);
        salvar();
        assertTrue(cad.isFinishing());
    }

    @Test
    public void tipoQueExigeAtualizacaoCadastralAbreOClienteAntes() {
        sql("UPDATE ConfigTipoPedido SET exigeAtualizacaoCadastral = 1");
        abrirNovoPedidoDoC10();
        // Opening the order first starts the customer record for c10 with order type 1, and leaves
        // the customer field empty.
        Intent abrirCliente = shadowOf(cad).getNextStartedActivity();
        assertEquals(actClienteCad.class.getName(), abrirCliente.getComponent().getClassName());
        assertEquals("c10", abrirCliente.getStringExtra("uniqueIdCliente"));
        assertEquals(1, abrirCliente.getIntExtra("codTipoPedido", 0));
        assertEquals("", texto(R.id.btnDescCliente));

        // The copied intent keeps the customer's extras and adds salvouRegistro, after which the
        // form fills in the customer and the type.
        shadowOf(cad).receiveResult(abrirCliente, Activity.RESULT_OK, new Intent(abrirCliente).putExtra("salvouRegistro", true));
        esperar();
        assertEquals("10 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescCliente));
        assertEquals("1 - VENDA", texto(R.id.btnTipoPedido));
    }
}

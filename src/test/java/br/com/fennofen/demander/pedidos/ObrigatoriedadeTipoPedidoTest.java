package br.com.fennofen.demander.pedidos;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.aplicacao.activities.actConfigTipoPedidoPes;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.aplicacao.activities.actPedidoPrincipalList;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.util.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the order type asks of the order's fields. */
@RunWith(RobolectricTestRunner.class)
public class ObrigatoriedadeTipoPedidoTest extends PedidosTestBase {

    private actPedidoCad cad;

    private String salvarComErro() {
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertFalse(cad.isFinishing());
        return mensagemDoUltimoDialogo();
    }

    private String texto(int id) {
        return ((TextView) cad.findViewById(id)).getText().toString();
    }

    @Test
    public void tipoQueNaoEPedidoExigeObservacao() {
        sql("UPDATE ConfigTipoPedido SET consideraPedido = 0");
        sql("UPDATE ClienteFennofen SET obrigatorioObservacaoQuandoNaoPedido = 1");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        adicionarItem("P1", 3, 10.0);
        assertEquals(new ERequiredException(cad.getString(R.string.Observacoes)).getMessage(), salvarComErro());

        ((TextView) cad.findViewById(R.id.edtObservacao)).setText("BONIFICACAO DE ABERTURA");
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertTrue(cad.isFinishing());
    }

    @Test
    public void tipoComVinculoExigeOPedidoPrincipalEscolhidoEntreOsDoCliente() {
        pedidoSalvo(3, false);
        sql("UPDATE ConfigTipoPedido SET exigeVinculoComPedido = 1");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals(View.VISIBLE, cad.findViewById(R.id.btnDescPedidoPrincipal).getVisibility());
        adicionarItem("P1", 3, 10.0);
        assertEquals(new ERequiredException(cad.getString(R.string.PedidoPrincipal)).getMessage(), salvarComErro());

        cad.findViewById(R.id.btnDescPedidoPrincipal).performClick();
        Intent abrirLista = shadowOf(cad).getNextStartedActivity();
        assertEquals(actPedidoPrincipalList.class.getName(), abrirLista.getComponent().getClassName());
        actPedidoPrincipalList principal = Robolectric.buildActivity(actPedidoPrincipalList.class, abrirLista).setup().get();
        ListView lv = principal.getListView();
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        assertTrue(principal.isFinishing());
        shadowOf(cad).receiveResult(abrirLista, Activity.RESULT_OK, resultado(principal));
        esperar();
        assertEquals("3 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescPedidoPrincipal));

        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertTrue(cad.isFinishing());
        assertEquals("3", texto("SELECT numPedidoOrigem FROM Pedido WHERE uniqueIDPedidoPrincipal = 'ped-3'"));
    }

    @Test
    public void prazoDeEntregaDoTipo() {
        sql("UPDATE ConfigTipoPedido SET prazoMinimoEntrega = 2, prazoMaximoEntrega = 5");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("Min: D+2, Max: D+5", texto(R.id.tvDataMinMax));
        adicionarItem("P1", 3, 10.0);
        Calendar data = Calendar.getInstance();
        data.add(Calendar.DAY_OF_MONTH, 1);
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText(Data.DateToStr(data.getTime()));
        assertEquals(String.format(cad.getString(R.string.prazo_entrega_minimo_invalido), 2), salvarComErro());
        data.add(Calendar.DAY_OF_MONTH, 9);
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText(Data.DateToStr(data.getTime()));
        assertEquals(String.format(cad.getString(R.string.prazo_entrega_maximo_invalido), 5), salvarComErro());
        data.add(Calendar.DAY_OF_MONTH, -7);
        ((TextView) cad.findViewById(R.id.edtPrevisaoEntrega)).setText(Data.DateToStr(data.getTime()));
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
        assertTrue(cad.isFinishing());
    }

    @Test
    public void tipoQueExigeAtualizacaoCadastralAbreOClienteAntes() {
        sql("UPDATE ConfigTipoPedido SET exigeAtualizacaoCadastral = 1");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        Intent abrirCliente = shadowOf(cad).getNextStartedActivity();
        assertEquals(actClienteCad.class.getName(), abrirCliente.getComponent().getClassName());
        assertEquals("c10", abrirCliente.getStringExtra("uniqueIdCliente"));
        assertEquals(1, abrirCliente.getIntExtra("codTipoPedido", 0));
        assertEquals("", texto(R.id.btnDescCliente));

        Intent salvo = new Intent(abrirCliente).putExtra("salvouRegistro", true);
        shadowOf(cad).receiveResult(abrirCliente, Activity.RESULT_OK, salvo);
        esperar();
        assertEquals("10 - MERCADO BOM PRECO LTDA", texto(R.id.btnDescCliente));
        assertEquals("1 - VENDA", texto(R.id.btnTipoPedido));
    }

    @Test
    public void tipoQueNaoLiberaAListaDoPedidoALimpa() {
        sql("INSERT INTO ConfigTipoPedido (codTipoPedido, descTipoPedido, listasPrecoLiberadas) VALUES (2, 'TROCA', '9')");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("1 - TABELA GERAL", texto(R.id.btnDescListaPreco));

        cad.findViewById(R.id.btnTipoPedido).performClick();
        Intent abrirTipos = shadowOf(cad).getNextStartedActivity();
        assertEquals(actConfigTipoPedidoPes.class.getName(), abrirTipos.getComponent().getClassName());
        shadowOf(cad).receiveResult(abrirTipos, Activity.RESULT_OK,
                new Intent().putExtra("tipoPedido", ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(2)));
        esperar();
        assertEquals("2 - TROCA", texto(R.id.btnTipoPedido));
        assertEquals("", texto(R.id.btnDescListaPreco));
        assertEquals("A lista de preço 1 - TABELA GERAL não está liberada para o tipo de pedido 2 - TROCA.", ShadowToast.getTextOfLatestToast());
    }
}

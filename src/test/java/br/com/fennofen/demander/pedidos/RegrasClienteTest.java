/*
 * Tests what opening a new order for customer c10 does depending on flags of the customer, the
 * company and the seller: an inactive customer, an overdue financial title, a blocked customer and
 * a required active route. Each case changes rows, opens the form again through
 * abrirNovoPedidoDoC10 and checks whether the form closes, which toast or dialog it shows and
 * whether the customer label is filled.
 */
package br.com.fennofen.demander.pedidos;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The customer's rules when a new order is opened for it (as the customer list opens it). */
@RunWith(RobolectricTestRunner.class)
public class RegrasClienteTest extends PedidosTestBase {

    /**
     * Label the form shows for c10: code, " - ", then the name.
     */
    private static final String C10 = "10 - MERCADO BOM PRECO LTDA";

    @Test
    public void clienteInativoSoComPermissaoDaEmpresa() {
        sql("UPDATE Cliente SET ativo = 0");
        abrirNovoPedidoDoC10();
        assertTrue(cad.isFinishing());
        // An inactive customer closes the form at once with a toast; with the company flag
        // permitePedidoClienteInativo set, the same customer opens normally.
        assertEquals(cad.getString(R.string.Nao_e_possevel_emitir_pedido_para_clientes_inativos), ShadowToast.getTextOfLatestToast());

        sql("UPDATE ClienteFennofen SET permitePedidoClienteInativo = 1");
        abrirNovoPedidoDoC10();
        assertFalse(cad.isFinishing());
        assertEquals(C10, texto(R.id.btnDescCliente));
    }

    @Test
    public void clienteComTituloVencidoBloqueiaOuPerguntaConformeOCliente() {
        TituloFinanceiro titulo = new TituloFinanceiro();
        titulo.setUniqueId("tit-1");
        titulo.setCodCliente("10");
        titulo.setValorAberto(100);
        // Due ten days ago: 10 × 24 × 3600 × 1000 = 864,000,000 ms before now, computed in long
        // because of the 10L, with 100 still open.
        titulo.setDataVencimento(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000));
        // try-with-resources closes the Realm instance once the title is written.
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(titulo));
        }
        // With bloquearPedidoInadimplente set the overdue title closes the form with a toast;
        // cleared, it only asks, and the answer decides whether the form closes.
        sql("UPDATE Cliente SET bloquearPedidoInadimplente = 1");
        abrirNovoPedidoDoC10();
        assertTrue(cad.isFinishing());
        assertEquals(cad.getString(R.string.nao_possivel_emitir_pedido_cliente_inadimplente), ShadowToast.getTextOfLatestToast());

        sql("UPDATE Cliente SET bloquearPedidoInadimplente = 0");
        abrirNovoPedidoDoC10();
        assertEquals(cad.getString(R.string.cliente_possui_pendencias_financeiras_deseja_prosseguir), mensagemDoUltimoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cad.isFinishing());

        abrirNovoPedidoDoC10();
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cad.isFinishing());
        assertEquals(C10, texto(R.id.btnDescCliente));
    }

    @Test
    public void clienteBloqueadoOuForaDeRotaAtivaNaoFicaNoPedido() {
        sql("UPDATE Cliente SET bloqueado = 1");
        abrirNovoPedidoDoC10();
        assertEquals(cad.getString(R.string.ClienteBloqueadoNaoPodeEmitirPedido), mensagemDoUltimoDialogo());
        // A blocked customer gets a dialog and is left off the order: the customer label stays
        // empty.
        assertEquals("", texto(R.id.btnDescCliente));

        sql("UPDATE Cliente SET bloqueado = 0");
        // The seller now needs the customer in an active route; with no route row c10 is left off
        // the order.
        sql("UPDATE Vendedor SET exigeClienteEmRotaAtiva = 1");
        abrirNovoPedidoDoC10();
        assertEquals("O cliente " + C10 + " não está em nenhuma rota ativa.", mensagemDoUltimoDialogo());
        assertEquals("", texto(R.id.btnDescCliente));

        // Route of seller '1' and its link to c10 by both uniqueId and code; with these in place
        // c10 is taken again.
        sql("INSERT INTO Rota (codigo, descricao, uniqueId, codVendedor) VALUES (1, 'SEGUNDA', 'r1', '1')");
        sql("INSERT INTO RotaClientes (uniqueId, uniqueIdRota, uniqueIdCliente, codCliente) VALUES ('rc1', 'r1', 'c10', '10')");
        abrirNovoPedidoDoC10();
        assertEquals(C10, texto(R.id.btnDescCliente));
    }
}

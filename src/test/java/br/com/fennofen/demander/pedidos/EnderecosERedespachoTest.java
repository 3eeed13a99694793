/*
 * Checks two order-form rules driven by the customer's data and by ObrigatoriedadeCampo rows. In
 * the first test, a required billing address stops the save; then, with automatic address
 * selection configured, the customer's single delivery address is suggested and saved as the
 * delivery, billing and invoicing address. In the second test, the customer's redespacho carrier
 * appears on the form, but once a rule row for that field is added, the saved order carries no
 * redespacho code.
 */
package br.com.fennofen.demander.pedidos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.exceptions.ERequiredException;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The customer's address suggested on the order, the billing address check, a hidden redespacho. */
@RunWith(RobolectricTestRunner.class)
public class EnderecosERedespachoTest extends PedidosTestBase {

    @Test
    public void enderecoUnicoDoClienteESugeridoECobrancaObrigatoriaPedeOProprioCampo() {
        // A row with value 1 for the billing-address button makes saving fail with a
        // required-field error naming that field.
        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actPedidoCad', 'btnDescEnderecoCobranca', 1)");
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        // The customer has no address yet, so the save fails.
        assertEquals(new ERequiredException(cad.getString(R.string.endereco_cobranca)).getMessage(), salvarComErro());

        EnderecoEntrega endereco = new EnderecoEntrega();
        endereco.setUniqueId("end-1");
        endereco.setUniqueIdCliente("c10");
        endereco.setDescricao("DEPOSITO");
        endereco.setRua("RUA DAS FLORES");
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(endereco));
        }
        // With this setting and a single address for the customer, the form fills the delivery
        // address on its own.
        config("selecionarEnderecosAutomaticamente", "2");
        abrirNovoPedidoDoC10();
        assertEquals("DEPOSITO - RUA DAS FLORES", texto(R.id.btnDescEnderecoEntrega));
        adicionarItem("P1", 3, 10.0);
        salvar();
        assertTrue(cad.isFinishing());
        // The one address ends up as the delivery, billing and invoicing address of the saved
        // order.
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE uniqueIdEnderecoEntrega = 'end-1'"
                + " AND uniqueIdEnderecoCobranca = 'end-1' AND uniqueIdEnderecoFaturamento = 'end-1'"));
    }

    @Test
    public void redespachoOcultoNaoVaiParaOPedido() {
        sql("INSERT INTO Transportadora (codigo, descricao, codTipoTransportadora) VALUES ('8', 'REDESPACHO SUL', 2)");
        // Makes carrier 8 the customer's redespacho, which the form then shows.
        sql("UPDATE Cliente SET codRedespacho = '8'");
        abrirNovoPedidoDoC10();
        assertEquals("8", texto(R.id.btnCodRedespacho));

        // After this value-3 row for the redespacho button is added, the saved order has no
        // redespacho code.
        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actPedidoCad', 'btnDescRedespacho', 3)");
        abrirNovoPedidoDoC10();
        adicionarItem("P1", 3, 10.0);
        salvar();
        assertTrue(cad.isFinishing());
        // IFNULL makes both a null and an empty code read as "".
        assertEquals("", texto("SELECT IFNULL(codRedespacho, '') FROM Pedido"));
    }
}

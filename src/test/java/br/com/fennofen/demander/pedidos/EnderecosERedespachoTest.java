package br.com.fennofen.demander.pedidos;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.exceptions.ERequiredException;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The customer's addresses suggested on the order, the billing address check, the redespacho kept out. */
@RunWith(RobolectricTestRunner.class)
public class EnderecosERedespachoTest extends PedidosTestBase {

    private actPedidoCad cad;

    private String texto(int id) {
        return ((TextView) cad.findViewById(id)).getText().toString();
    }

    private void salvar() {
        adicionarItem("P1", 3, 10.0);
        cad.findViewById(R.id.btnSalvar).performClick();
        esperar();
    }

    @Test
    public void enderecoUnicoDoClienteESugeridoNoPedido() {
        EnderecoEntrega endereco = new EnderecoEntrega();
        endereco.setUniqueId("end-1");
        endereco.setUniqueIdCliente("c10");
        endereco.setDescricao("DEPOSITO");
        endereco.setRua("RUA DAS FLORES");
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(endereco));
        }
        config("selecionarEnderecosAutomaticamente", "2");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("DEPOSITO - RUA DAS FLORES", texto(R.id.btnDescEnderecoEntrega));
        assertEquals("DEPOSITO", texto(R.id.btnDescEnderecoCobranca));
        salvar();
        assertTrue(cad.isFinishing());
        assertEquals(1, contar("SELECT COUNT(*) FROM Pedido WHERE uniqueIdEnderecoEntrega = 'end-1'"
                + " AND uniqueIdEnderecoCobranca = 'end-1' AND uniqueIdEnderecoFaturamento = 'end-1'"));
    }

    @Test
    public void enderecoDeCobrancaObrigatorioPedeOProprioCampo() {
        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actPedidoCad', 'btnDescEnderecoCobranca', 1)");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        salvar();
        assertFalse(cad.isFinishing());
        assertEquals(new ERequiredException(cad.getString(R.string.endereco_cobranca)).getMessage(), mensagemDoUltimoDialogo());
    }

    @Test
    public void redespachoOcultoNaoVaiParaOPedido() {
        sql("INSERT INTO Transportadora (codigo, descricao, codTipoTransportadora) VALUES ('8', 'REDESPACHO SUL', 2)");
        sql("UPDATE Cliente SET codRedespacho = '8'");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        assertEquals("8", texto(R.id.btnCodRedespacho));
        cad.finish();

        sql("INSERT INTO ObrigatoriedadeCampo (tela, campo, obrigatoriedade) VALUES ('actPedidoCad', 'btnDescRedespacho', 3)");
        cad = abrirPedidoCad(intentNovoPedidoDoCliente("c10")).get();
        salvar();
        assertTrue(cad.isFinishing());
        assertEquals("", texto("SELECT IFNULL(codRedespacho, '') FROM Pedido"));
    }
}

/*
 * Checks the actions in the order list's menu: opening a WhatsApp conversation with the client,
 * printing the order on a paired printer, showing the print preview, sending the order to the
 * generic Flutter page for portable printing, and printing an NF-e. Setup, menu selection, the
 * printer and the server all come from ListaTestBase helpers. The NF-e case also checks that a
 * second print reuses the note already issued, and that a client without a CPF/CNPJ is refused.
 */
package br.com.fennofen.demander.lista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;

import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.actAppDemanderPageGenerica;

/** The order by WhatsApp, on the DPP-350, in the print preview and on the portable printer. */
@RunWith(RobolectricTestRunner.class)
public class ImpressaoPedidoTest extends ListaTestBase {

    /**
     * Menu entry ids passed to escolherNoMenu. When a second id follows IMPRIMIR, it chooses the
     * entry under printing.
     */
    private static final int WHATSAPP = 1, IMPRIMIR = 13, IMPRIMIR_PEDIDO = 20, IMPRIMIR_NFE = 21, NOVO_IMPRIMIR_PEDIDO = 25, PREVIA = 300;

    @Test
    public void whatsappImpressoraPreviaEImpressaoPortatil() throws Exception {
        // Installs a package with the WhatsApp name so the WhatsApp action has an app to target.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(whatsapp);
        pedido(1, "cli-501", 1, 1, "1", new Date(), 3, true);
        actPedidoLista tela = abrirLista();

        escolherNoMenu(tela, 0, WHATSAPP);
        Intent conversa = proximaTela(tela);
        assertEquals("com.whatsapp", conversa.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=5511987654321&text=Ol%C3%A1%2C+sou+ANA+PAULA+SOUZA", conversa.getDataString());
        // a phone of area code 55 gets the country code too
        sql("UPDATE Cliente SET telefone1 = '(55) 99876-5432' WHERE uniqueId = 'cli-501'");
        escolherNoMenu(tela, 0, WHATSAPP);
        // An area code of 55 still gets the 55 country prefix, so the number carries the digits 55
        // twice.
        assertTrue(proximaTela(tela).getDataString().startsWith("https://api.whatsapp.com/send?phone=5555998765432&"));

        parearImpressora();
        escolherNoMenu(tela, 0, IMPRIMIR, IMPRIMIR_PEDIDO);
        // Three newlines end a print job, so the test waits for them before reading the output.
        esperar(() -> impressora.getTexto().endsWith("\n\n\n"));
        String impresso = impressora.getTexto();
        assertTrue(impresso.startsWith("DISTRIBUIDORA EXEMPLO LTDA\nCNPJ: 11222333000181\n"));
        assertTrue(impresso.contains("\nCliente: 501 - MERCADO BOM PREÇO LTDA\nCPF/CNPJ: 12345678000195\nForma de pagamento: 1 - BOLETO\n"));
        assertTrue(impresso.contains("\n1001 - ARROZ TIPO 1 5KG\n  3 x 10,00"));
        assertTrue(impresso.contains("\nTotal do pedido:                           30,00"));
        // A successful print marks the order as printed.
        assertEquals(1, BaseDAO.contar("SELECT pedidoImpresso FROM Pedido WHERE numPedido = 1"));

        escolherNoMenu(tela, 0, IMPRIMIR, PREVIA);
        ScrollView previa = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The preview dialog shows the same text that was sent to the printer, trimmed.
        assertEquals(impresso.trim(), ((TextView) previa.getChildAt(0)).getText().toString());

        // With comportamentoTipoImpressao set to 1, the new print entry opens the generic Flutter
        // page with the order as JSON instead of printing directly.
        sql("UPDATE Vendedor SET comportamentoTipoImpressao = 1");
        escolherNoMenu(tela, 0, IMPRIMIR, NOVO_IMPRIMIR_PEDIDO);
        Intent portatil = proximaTela(tela);
        assertEquals(actAppDemanderPageGenerica.class.getName(), portatil.getComponent().getClassName());
        assertEquals("impressaoPortatil", portatil.getStringExtra("PARAM_REDIRECT_FLUTTER"));
        JSONObject parametros = new JSONObject(portatil.getStringExtra("parametros"));
        assertEquals("PEDIDO", parametros.getString("tipoImpressao"));
        assertEquals("ped-1", parametros.getJSONObject("pedido").getString("uniqueID"));
        assertEquals("1001", parametros.getJSONObject("pedido").getJSONArray("itens").getJSONObject(0).getString("codProduto"));
    }

    @Test
    public void nfeEmitidaUmaVezImpressaComBoletoEClienteSemDocumentoRecusado() throws Exception {
        // NF-e printing needs both the config flag and emission switched on for the order type.
        config("permitirImpressaoNFe", "true");
        sql("UPDATE ConfigTipoPedido SET emissaoNfe = 1 WHERE codTipoPedido = 1");
        servidor.getDados().getJSONObject("tabelas").getJSONArray("FormaPagamento").getJSONObject(0).put("descricao", "BOLETO BANCÁRIO");
        pedido(1, "cli-501", 1, 1, "1", new Date(), 3, true);
        pedido(2, "cli-502", 1, 1, "1", new Date(), 1, true);
        actPedidoLista tela = abrirLista();

        parearImpressora();
        // Position 1 holds the cli-501 order; clearing client 502's document later makes position
        // 0 fail.
        escolherNoMenu(tela, 1, IMPRIMIR, IMPRIMIR_NFE);
        esperar(() -> impressora.getTexto().endsWith("\n\n\n"));
        String danfe = impressora.getTexto();
        assertTrue(danfe.startsWith("DANFE SIMPLIFICADO\nNF-e Nº 1  Série 1\nChave de acesso:\n35"));
        assertTrue(danfe.contains("\nBOLETO\n"));
        assertTrue(danfe.contains("\nValor: 30,00\nLinha digitável:\n00190.00009 00000.00001 0000003000\n"));

        // The second print gives identical output, and the server still holds a single NF-e, so
        // the note is issued once and then reprinted.
        parearImpressora();
        escolherNoMenu(tela, 1, IMPRIMIR, IMPRIMIR_NFE);
        esperar(() -> impressora.getTexto().endsWith("\n\n\n"));
        assertEquals(danfe, impressora.getTexto());
        assertEquals(1, servidor.getDados().getJSONArray("nfes").length());

        sql("UPDATE Cliente SET cpfCnpj = NULL WHERE codigo = '502'");
        escolherNoMenu(tela, 0, IMPRIMIR, IMPRIMIR_NFE);
        // A client without a CPF/CNPJ is refused with a dialog message.
        esperar(() -> "NF-e não emitida: o cliente do pedido não tem CPF/CNPJ.".equals(mensagemDoDialogo()));
    }
}

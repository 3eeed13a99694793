/*
 * Checks the order PDF reached from a row's long-press menu. It is built on the device, or fetched
 * from the PDF server with a choice of template when ativarPdfPedidoNovo is on. The PDF is then
 * viewed or shared through a chooser, or attached to an e-mail. Each test seeds orders through the
 * base class with the device online, opens the list, and reads both the chooser's intent and the
 * PDF file on disk. The server tests also cover the error that offers a link instead and the
 * company's block on unsynced orders.
 */
package br.com.fennofen.demander.lista;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import br.com.fennofen.demander.aplicacao.activities.actPedidoLista;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;

/** The order's PDF, made on the device or by the PDF server, viewed, e-mailed and shared. */
@RunWith(RobolectricTestRunner.class)
public class PdfPedidoTest extends ListaTestBase {

    /**
     * Row-menu item ids: view, share, and the e-mail attachment entry inside the share submenu.
     */
    private static final int VER_PDF = 4, COMPARTILHAR = 6, ANEXO_EMAIL = 3;

    /** The chooser the screen started: the intent offered, with the PDF's text when it carries one. */
    private static Intent escolhido(actPedidoLista tela) {
        // The screen wraps each PDF intent in a chooser, and the offered intent travels in
        // EXTRA_INTENT.
        Intent chooser = proximaTela(tela);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String pdf(Pedido pedido) throws Exception {
        // The file sits in the app's PDF directory under the order's own file name.
        File arquivo = new File(DirectoryUtils.getCaminhoPdfPedido() + pedido.getNomeArquivoPdfPedido());
        // ISO-8859-1 maps each byte to one char, so strings with º or Ç compare as single
        // characters and binary bytes never fail decoding.
        String texto = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.ISO_8859_1);
        // The header and the trailer together show that a whole PDF was written.
        assertTrue(texto.startsWith("%PDF-1.4") && texto.trim().endsWith("%%EOF"));
        return texto;
    }

    /** The device online, as the PDF server needs. */
    @org.junit.Before
    public void conectarInternet() {
        // JUnit runs superclass @Before methods first, so this runs after the base setup; it gives
        // the active network internet capability.
        ConnectivityManager conexoes = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
        shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(conexoes).setNetworkCapabilities(conexoes.getActiveNetwork(), capacidades);
    }

    @Test
    public void pdfFeitoNoAparelhoVerECompartilhar() throws Exception {
        // Three units at 10 give the 30,00 expected in the document, formatted with a comma as on
        // the device.
        Pedido pedido = pedido(1, "cli-501", 1, 1, "1", new Date(), 3, true);
        actPedidoLista tela = abrirLista();

        escolherNoMenu(tela, 0, VER_PDF);
        Intent ver = escolhido(tela);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("application/pdf", ver.getType());
        // The file is offered through a content URI from the app's FileProvider, not as a file
        // path.
        assertTrue(ver.getData().toString().startsWith("content://br.com.fennofen.demander2.provider/"));
        String texto = pdf(pedido);
        assertTrue(texto.contains("(PEDIDO N\u00ba 1"));
        assertTrue(texto.contains("(Cliente: 501 - MERCADO BOM PRE\u00c7O LTDA)"));
        assertTrue(texto.contains("30,00) Tj"));

        // Sharing addresses the customer's e-mail from the Cliente row and reuses the URI of the
        // same file.
        escolherNoMenu(tela, 0, COMPARTILHAR);
        Intent compartilhar = escolhido(tela);
        assertEquals(Intent.ACTION_SEND, compartilhar.getAction());
        assertArrayEquals(new String[]{"compras@bompreco.example"}, compartilhar.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(ver.getData(), compartilhar.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void pdfDoServidorComEscolhaDoModeloEEmailEmAnexo() throws Exception {
        // ativarPdfPedidoNovo routes the PDF through the server. The seller's templatesPdf JSON
        // lists two templates, each with an identifier and a description, which the dialog offers.
        config("ativarPdfPedidoNovo", "true");
        sql("UPDATE Vendedor SET templatesPdf = ?", new JSONArray()
                .put(new org.json.JSONObject().put("identificador", "T1").put("descricao", "Padrão"))
                .put(new org.json.JSONObject().put("identificador", "T2").put("descricao", "Sem preços")).toString());
        Pedido novo = pedido(1, "cli-501", 1, 1, "1", new Date(), 3, true);
        // Order 2 (5 units, 50) is synced. Putting its order and item JSON in the server's tables
        // lets the server build its PDF, while order 1 stays unsynced.
        Pedido sincronizado = pedido(2, "cli-502", 1, 1, "1", new Date(), 5, false);
        // the sync already sent order 2: the server holds it
        servidor.getDados().getJSONObject("tabelas").put("Pedido", new JSONArray().put(sincronizado.getJson()))
                .put("ItemPedido", new JSONArray().put(sincronizado.getItensPedido().get(0).getJson()));
        actPedidoLista tela = abrirLista();

        // Row 1 is order 1, and item 1 of the template dialog picks T2. The server writes the
        // total with a dot, 30.00, unlike the device PDF.
        escolherNoMenu(tela, 1, VER_PDF);
        AlertDialog modelos = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, modelos.getListView().getAdapter().getCount());
        shadowOf(modelos).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("application/pdf", escolhido(tela).getType());
        String texto = pdf(novo);
        assertTrue(texto.contains("(Modelo: T2)"));
        assertTrue(texto.contains("(PEDIDO N\u00ba 1 "));
        assertTrue(texto.contains("(Total do pedido: 30.00)"));

        // Share, then the e-mail attachment, on row 0, which is order 2; the template dialog's
        // item 0 is T1. The subject carries the order number and customer name, and the file is
        // named by number and uniqueID.
        escolherNoMenu(tela, 0, COMPARTILHAR, ANEXO_EMAIL);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        Intent email = escolhido(tela);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Pedido n\u00ba 2 - PADARIA P\u00c3O QUENTE ME", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Pedido_2_ped-2.pdf"));
        texto = pdf(sincronizado);
        assertTrue(texto.contains("(Modelo: T1)"));
        assertTrue(texto.contains("1001 ARROZ TIPO 1 5KG"));
        assertTrue(texto.contains("(Total do pedido: 50.00)"));
    }

    @Test
    public void erroDoServidorDePdfOfereceOLinkESemPermissaoAvisa() throws Exception {
        config("ativarPdfPedidoNovo", "true");
        pedido(1, "cli-501", 1, 1, "1", new Date(), 3, true);
        pedido(2, "cli-502", 1, 1, "1", new Date(), 5, false);
        actPedidoLista tela = abrirLista();

        // order 2 was synced but the server does not hold it: it answers an error, the link is offered
        escolherNoMenu(tela, 0, VER_PDF);
        // Here the server's tables lack order 2, so it answers an error, whose detail inside the
        // parentheses is empty. Confirming offers the order's link as chooser text.
        assertEquals("Não foi possível gerar o PDF nesse momento (). Deseja compartilhar o link?", mensagemDoDialogo());
        clicarNoDialogo(DialogInterface.BUTTON_POSITIVE);
        Intent link = escolhido(tela);
        // The link names the order by its uniqueID and the company by its code 1.
        assertEquals("https://pdf.gerador.example/gerarpdf?uniqueIdPedido=ped-2&idClienteFennofen=1&pdf=1", link.getStringExtra(Intent.EXTRA_TEXT));

        // the company forbids the PDF of an order not synced yet
        sql("UPDATE ClienteFennofen SET bloquearPdfPedidoNaoSincronizado = 1");
        // With the block set directly in ClienteFennofen, row 1, the unsynced order 1, is refused.
        escolherNoMenu(tela, 1, VER_PDF);
        assertEquals("Sem permissão para gerar o PDF.", mensagemDoDialogo());
    }
}

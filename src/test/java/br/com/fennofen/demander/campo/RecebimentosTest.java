/*
 * Tests the collection receipt screens under Robolectric, with receipts seeded straight into
 * Realm. The listing shows the seller's receipts and their total. New and edited receipts go
 * through the form activity, which is built by hand from the Intent the listing started. After a
 * save or delete the main looper is idled so the refreshed rows and total can be checked, and
 * Realm is read again to confirm what was stored. Printing is checked through a shadowed Bluetooth
 * device whose socket output is read. A receipt not flagged for export is expected to refuse both
 * edit and delete.
 */
package br.com.fennofen.demander.campo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.widget.*;

import androidx.test.core.app.ApplicationProvider;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.realm.model.*;
import br.com.fennofen.demander.dominio.sqlite.model.*;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Realm;

/** Collection receipts, with the total received; new, edit, delete, print and preview. */
@RunWith(RobolectricTestRunner.class)
public class RecebimentosTest extends CampoTestBase {

    /**
     * Seeds one receipt for customer 1, MERCADO, paid in cash and dated now. precisaExportar false
     * is what the last test relies on to get a locked receipt.
     */
    private static void recebimento(String uniqueId, String codVendedor, double valor, boolean precisaExportar) {
        RecebimentoFinanceiro r = new RecebimentoFinanceiro();
        r.setUniqueId(uniqueId);
        r.setCodVendedor(codVendedor);
        r.setCodCliente("1");
        r.setNomeCliente("MERCADO");
        r.setValor(valor);
        r.setFormaRecebimento("Dinheiro");
        r.setDataHora(new Date());
        r.setPrecisaExportar(precisaExportar);
        // try-with-resources closes this Realm instance after the transaction that copies r in.
        try (Realm realm = RealmUtils.getRealm()) {
            realm.executeTransaction(x -> x.copyToRealm(r));
        }
    }

    private static List<RecebimentoFinanceiro> recebimentos() {
        try (Realm realm = RealmUtils.getRealm()) {
            // Only seller 10's receipts are returned; copyFromRealm detaches them, so the list
            // stays usable after the Realm closes.
            return realm.copyFromRealm(realm.where(RecebimentoFinanceiro.class).equalTo("codVendedor", "10").findAll());
        }
    }

    private static String total(Activity tela) {
        // Callers match with endsWith on the formatted amount, so any label in front of the number
        // is ignored.
        return ((TextView) tela.findViewById(R.id.tvTotalVendas)).getText().toString();
    }

    private actRecebimentoFinanceiroListagem abrirListagem() {
        actRecebimentoFinanceiroListagem tela = Robolectric.buildActivity(actRecebimentoFinanceiroListagem.class).setup().get();
        // Idling the main looper runs the work the listing posted on start, so its rows and total
        // are in place before the test reads them.
        ShadowLooper.idleMainLooper();
        return tela;
    }

    private actRecebimentoFinanceiroCad abrirCadastro(Activity listagem) {
        // The form is built from whatever Intent the listing started, after checking it targets
        // the form, so the extras the listing chose reach it unchanged.
        Intent intent = shadowOf(listagem).getNextStartedActivity();
        assertEquals(actRecebimentoFinanceiroCad.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(actRecebimentoFinanceiroCad.class, intent).setup().get();
    }

    @Test
    public void abreDoMenuDosTitulosQuandoOVendedorRegistraCobranca() {
        // Without the registration permission the context-menu button is hidden. The activity is
        // built again after the seller is saved so the new setting is read.
        actTituloFinanceiroListagem titulos = Robolectric.buildActivity(actTituloFinanceiroListagem.class).setup().get();
        assertEquals(android.view.View.GONE, titulos.findViewById(R.id.btnMenuContexto).getVisibility());

        vendedor.setPermiteRegistroCobranca(true);
        salvarVendedor();
        titulos = Robolectric.buildActivity(actTituloFinanceiroListagem.class).setup().get();
        titulos.findViewById(R.id.btnMenuContexto).performClick();
        // The first item of the menu dialog must open the receipts listing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(actRecebimentoFinanceiroListagem.class.getName(), shadowOf(titulos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listaComTotalNovoEdicaoExclusaoEVisualizacao() throws Exception {
        Cliente padaria = cliente("2", "PADARIA", "", "");
        // Seller 10 has 10.5 and 4.5, and seller 99 has 100. Only the first two are listed,
        // totalling 15.
        recebimento("a", "10", 10.5, true);
        recebimento("b", "10", 4.5, false);
        recebimento("c", "99", 100, true);
        actRecebimentoFinanceiroListagem tela = abrirListagem();
        assertEquals(2, tela.getListView().getCount());
        assertTrue(total(tela).endsWith(Formatacao.FormatarMoeda(15)));

        tela.findViewById(R.id.btnNovo).performClick();
        actRecebimentoFinanceiroCad cadastro = abrirCadastro(tela);
        cadastro.findViewById(R.id.btnDescCliente).performClick();
        Intent pesquisa = shadowOf(cadastro).getNextStartedActivity();
        assertEquals(actClienteListagem.class.getName(), pesquisa.getComponent().getClassName());
        shadowOf(cadastro).receiveResult(pesquisa, Activity.RESULT_OK, new Intent().putExtra("uniqueIdCliente", padaria.getUniqueId()));
        ((EditText) cadastro.findViewById(R.id.edtValor)).setText("20,50");
        ((Spinner) cadastro.findViewById(R.id.spnFormaRecebimento)).setSelection(1);
        // "20,50" uses a decimal comma and counts as 20.5, lifting the total to 15 + 20.5 = 35.5;
        // spinner position 1 is expected to be PIX.
        cadastro.findViewById(R.id.btnSalvar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cadastro).getResultCode());
        ShadowLooper.idleMainLooper();
        assertEquals(3, tela.getListView().getCount());
        assertTrue(total(tela).endsWith(Formatacao.FormatarMoeda(35.5)));
        // The new receipt is expected at the top of the list, with the picked customer's name and
        // the export flag set.
        RecebimentoFinanceiro novo = (RecebimentoFinanceiro) tela.getListView().getItemAtPosition(0);
        assertEquals("PADARIA", novo.getNomeCliente());
        assertEquals("PIX", novo.getFormaRecebimento());
        assertTrue(novo.isPrecisaExportar());

        // Editing it from 20.5 to 25 moves the total to 15 + 25 = 40.
        shadowOf(tela.getListView()).performItemClick(0);
        cadastro = abrirCadastro(tela);
        assertEquals("PADARIA", ((TextView) cadastro.findViewById(R.id.btnDescCliente)).getText().toString());
        ((EditText) cadastro.findViewById(R.id.edtValor)).setText("25");
        cadastro.findViewById(R.id.btnSalvar).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(total(tela).endsWith(Formatacao.FormatarMoeda(40)));

        // This menu choice on row 0 opens a dialog whose view holds the receipt text. A view of
        // any other type leaves recibo empty and fails the checks below.
        escolherNoMenu(tela, 14, 0);
        AlertDialog previa = ShadowAlertDialog.getLatestAlertDialog();
        String recibo = shadowOf(previa).getView() instanceof TextView ? ((TextView) shadowOf(previa).getView()).getText().toString() : "";
        // The receipt names the customer as code - name and shows the edited amount.
        assertTrue(recibo.contains("2 - PADARIA"));
        assertTrue(recibo.contains(Formatacao.FormatarMoeda(25)));

        // This choice asks for confirmation. After the positive button and a looper idle, the
        // list, total and Realm are all back to the two seeded receipts.
        escolherNoMenu(tela, 12, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tela.getListView().getCount());
        assertTrue(total(tela).endsWith(Formatacao.FormatarMoeda(15)));
        assertEquals(2, recebimentos().size());
    }

    @Test
    public void imprimeNaImpressoraBluetoothEscolhida() throws Exception {
        recebimento("a", "10", 10.5, true);
        // Both Bluetooth permissions are granted up front so the test can reach the printer list.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext())
                .grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice dpp = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dpp).setName("DPP-350");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The adapter is enabled and the device bonded, so it can be offered in the printer list
        // by its name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(dpp));
        // The printed bytes are read from this socket's output sink below.
        BluetoothSocket socket = dpp.createRfcommSocketToServiceRecord(UUID.randomUUID());
        actRecebimentoFinanceiroListagem tela = abrirListagem();

        escolherNoMenu(tela, 13, 0);
        AlertDialog impressoras = ShadowAlertDialog.getLatestAlertDialog();
        // The list dialog must show the bonded device's name as its first item, and clicking that
        // item starts the print.
        assertEquals("DPP-350", impressoras.getListView().getAdapter().getItem(0));
        shadowOf(impressoras).clickOnItem(0);

        InputStream impresso = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        // Reads up to 256 bytes at a time, decoding as ISO-8859-1, until the signature text
        // appears. Only what was gathered by then is checked, so the title and customer line must
        // come no later than the signature.
        while (!bytes.toString("ISO-8859-1").contains(tela.getString(R.string.assinatura))) {
            bytes.write(buffer, 0, impresso.read(buffer));
        }
        String texto = bytes.toString("ISO-8859-1");
        assertTrue(texto.contains(tela.getString(R.string.recibo_titulo)));
        // The customer line uses the same code - name form as the preview.
        assertTrue(texto.contains("1 - MERCADO"));
    }

    @Test
    public void recebimentoJaEnviadoNaoSeAlteraNemExclui() throws Exception {
        // Seeded with precisaExportar false, so it counts as already synchronised.
        recebimento("b", "10", 4.5, false);
        actRecebimentoFinanceiroListagem tela = abrirListagem();
        String recusa = tela.getString(R.string.recebimento_ja_sincronizado);

        shadowOf(tela.getListView()).performItemClick(0);
        // Clicking the row shows the refusal and starts no form. The delete choice refuses with
        // the same message, and Realm still holds the one receipt.
        assertEquals(recusa, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        escolherNoMenu(tela, 12, 0);
        assertEquals(recusa, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, recebimentos().size());
    }
}

/*
 * Tests a customer that arrives through a sync and is then edited, under Robolectric with the
 * SombrasAbas shadows for the tab host, tab spec, tab activity and sandbox. Each test logs in with
 * salvarAnaLogada and syncs through the screen, then opens customer 501 from the list with
 * editar501. Saving goes through salvar, and the result is read back from the pending
 * AtualizacaoCadastral in Realm. One test also syncs again and checks what servidor received. The
 * other puts a JSON of auxiliary fields, including a photo path, into the Cliente row and checks
 * that it shows in the additional fields tab and survives the save.
 */
package br.com.fennofen.demander.clientes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.*;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.fotos.FotosTest;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.login.LoginTestBase;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;
import io.realm.Realm;

/** A customer that came from the server stand-in's data, edited by Ana after a sync. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SombrasAbas.SombraTabHost.class, SombrasAbas.SombraTabSpec.class, SombrasAbas.SombraTabActivity.class,
        SombrasAbas.SombraSandbox.class})
public class ClienteDoServidorTest extends LoginTestBase {

    /** Ana's customer list opens 501's form with a tap. */
    private actClienteCad editar501() throws Exception {
        // The list loads asynchronously, so the code waits until it has rows.
        actClienteListagem lista = Robolectric.buildActivity(actClienteListagem.class, new Intent()).setup().get();
        esperar(() -> !lista.getLista().isEmpty());
        int posicao = 0;
        while (!"501".equals(lista.getLista().get(posicao).getCodigo())) posicao++;
        shadowOf(lista.getListView()).performItemClick(posicao);
        // The form is built from the intent the row tap started.
        return Robolectric.buildActivity(actClienteCad.class, shadowOf(lista).getNextStartedActivity()).setup().get();
    }

    private static void salvar(actClienteCad cad) throws Exception {
        cad.findViewById(R.id.btnSalvar).performClick();
        // A successful save finishes the form, so the code waits for that rather than for a result
        // code.
        esperar(cad::isFinishing);
    }

    private static String dadosDaAtualizacaoPendente() {
        try (Realm realm = RealmUtils.getRealm()) {
            // The edited customer is looked up by its uniqueId, cli-501.
            AtualizacaoCadastral pendente = realm.where(AtualizacaoCadastral.class).equalTo("uniqueIdCliente", "cli-501").findFirst();
            return pendente.getDadosJson();
        }
    }

    @Test
    public void clienteSincronizadoEditadoVaiAoServidorComoAtualizacaoCadastral() throws Exception {
        salvarAnaLogada();
        // The sync makes 501 a synced customer, so the save below becomes a pending update rather
        // than a direct write.
        sincronizarPelaTela();
        actClienteCad cad = editar501();
        ((TextView) cad.findViewById(R.id.edtTelefone1)).setText("(11) 95555-0501");
        salvar(cad);

        // The new phone sits in the pending update's JSON before any further sync.
        assertTrue(dadosDaAtualizacaoPendente().contains("95555-0501"));
        sincronizarPelaTela();
        assertTrue(servidor.getDados().getJSONObject("recebidos").getJSONArray("AtualizacaoCadastral")
                .getJSONObject(0).getString("dadosJson").contains("95555-0501"));
    }

    @Test
    public void camposAdicionaisGuardadosVoltamNaAbaEAFotoFica() throws Exception {
        FotosTest.limparCacheDoFileProvider();
        File foto = new File(DirectoryUtils.getCaminhoFotosCamposAuxiliares(), "fotoFachada_1.jpeg");
        // Writes a 30 by 20 JPEG into the auxiliary fields photo folder, after clearing the
        // FileProvider cache.
        FotosTest.escreverJpeg(foto, 30, 20);
        salvarAnaLogada();
        sincronizarPelaTela();
        // Set after the sync and before the form opens.
        BaseDAO.getDb().execSQL("UPDATE Cliente SET jsonCamposAuxiliares = ? WHERE uniqueId = 'cli-501'",
                new Object[]{new JSONObject().put("fotoFachada", foto.getAbsolutePath()).put("comprador", "JOSE").toString()});
        actClienteCad cad = editar501();

        cad.getTabHost().setCurrentTabByTag("aba_campos_adicionais");
        // Switching to the tab first creates its activity, which the LocalActivityManager then
        // returns by tag.
        actAbaCamposAdicionais aba = (actAbaCamposAdicionais) cad.getLocalActivityManager().getActivity("aba_campos_adicionais");
        ViewGroup campos = aba.findViewById(R.id.llCamposAdicionais);
        // The stored "comprador" value is expected in the last child of the fields layout.
        TextView comprador = (TextView) campos.getChildAt(campos.getChildCount() - 1);
        assertEquals("JOSE", comprador.getText().toString());
        aba.findViewById(R.id.ivFotoTirada).performClick();
        // Tapping the photo starts a screen whose "arquivo" extra is the photo file itself.
        assertEquals(foto, shadowOf(cad).getNextStartedActivity().getSerializableExtra("arquivo"));

        comprador.setText("MARIA");
        salvar(cad);
        // jsonCamposAuxiliares is a JSON string inside dadosJson, so it is parsed twice.
        JSONObject guardados = new JSONObject(new JSONObject(dadosDaAtualizacaoPendente()).getString("jsonCamposAuxiliares"));
        // The photo path is kept unchanged while the edited text field carries its new value.
        assertEquals(foto.getAbsolutePath(), guardados.getString("fotoFachada"));
        assertEquals("MARIA", guardados.getString("comprador"));
    }
}

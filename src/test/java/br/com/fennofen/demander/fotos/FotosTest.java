/*
 * Tests the promotional banner shown from the quick order screen and through Util, and the photo
 * preview's keep, discard, edit and share paths. It also covers the task that saves an extra
 * field's photo and the photo field's camera permission handling. Each test writes small JPEGs
 * with ImageIO into the app's folders, starts screens under Robolectric and checks the intents
 * started, the results returned and the files left on disk. Before each test the ClienteFennofen
 * rows are cleared, since the banner's date limit is read from them, and FileProvider's static
 * root cache is emptied.
 */
package br.com.fennofen.demander.fotos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actMyImageView;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.aplicacao.activities.actVisualizarFoto;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;
import br.com.fennofen.demander.aplicacao.tasks.SalvaFotoCampoAuxiliarTask;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.ui.MyCampoFoto;

/** The banner, the photo preview (keep, discard, edit, share), the photo field and the extra-field photo. */
@RunWith(RobolectricTestRunner.class)
public class FotosTest {

    /**
     * Package of the external image editor the preview's edit button looks for; the same string
     * builds the store link and the editor's component name.
     */
    private static final String EDITOR = "fennofen.com.br.editorimagemretta";

    private Application app;

    @Before
    public void preparar() {
        app = ApplicationProvider.getApplicationContext();
        ClienteFennofenDAO.getInstance().excluirTodos();
        limparCacheDoFileProvider();
    }

    /** FileProvider keeps the roots of the first app in a static map; each test has new folders. */
    public static void limparCacheDoFileProvider() {
        try {
            // Reaches FileProvider's private static sCache by reflection and empties it; if the
            // field is missing, the reflective error is rethrown unchecked.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void bannerPromocionalDoPedidoRapidoAbreEmTelaCheia() throws Exception {
        File banner = DirectoryUtils.getArquivoBannerPromocional();
        // A 40x20 JPEG in the banner file plus a company row whose limit is tomorrow, while the
        // flag on PedidoEmEdicao asks the quick order screen to show the banner.
        escreverJpeg(banner, 40, 20);
        salvarClienteComBannerAte(1);
        PedidoEmEdicao.getInstance().setExibirBannerPromocial(true);

        Intent abrir = new Intent(app, actPedidoRapido.class);
        abrir.putExtra("cliente", new Cliente());
        abrir.putExtra("tipoTela", actPedidoRapido.TIPO_TELA_PEDIDO);
        // Only create() runs, so the banner intent is started from onCreate, which also clears the
        // flag so the banner does not show again.
        actPedidoRapido pedidoRapido = Robolectric.buildActivity(actPedidoRapido.class, abrir).create().get();
        Intent intent = shadowOf(pedidoRapido).getNextStartedActivity();
        assertEquals(actMyImageView.class.getName(), intent.getComponent().getClassName());
        assertEquals(banner, intent.getSerializableExtra("arquivo"));
        assertFalse(PedidoEmEdicao.getInstance().isExibirBannerPromocial());

        actMyImageView tela = Robolectric.buildActivity(actMyImageView.class, intent).setup().get();
        ImageView imagem = tela.findViewById(R.id.imgView);
        assertNotNull(imagem.getDrawable());
        // The viewer is full screen after 100 ms; a tap brings the system bars back, and after
        // 3000 ms they are hidden again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue((imagem.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        imagem.performClick();
        assertEquals(0, imagem.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue((imagem.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        tela.findViewById(R.id.btnBack).performClick();
        assertTrue(tela.isFinishing());
    }

    @Test
    public void bannerSoAbreComArquivoEDentroDoPeriodo() throws Exception {
        // A plain activity is enough because Util only starts the viewer from it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File banner = DirectoryUtils.getArquivoBannerPromocional();
        banner.delete();
        // No file with a limit of today shows nothing, and a file with a limit of yesterday shows
        // nothing; only a file with a limit of today opens the viewer, so the day of the limit
        // still counts.
        salvarClienteComBannerAte(0);
        Util.ExibirBannerPromocional(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        escreverJpeg(banner, 40, 20);
        // excluirTodos before each save keeps a single company row, so the limit just written is
        // the one read.
        ClienteFennofenDAO.getInstance().excluirTodos();
        salvarClienteComBannerAte(-1);
        Util.ExibirBannerPromocional(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        ClienteFennofenDAO.getInstance().excluirTodos();
        salvarClienteComBannerAte(0);
        Util.ExibirBannerPromocional(activity);
        assertEquals(actMyImageView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fotoDeCampoAuxiliarSalvaEAbreParaGuardar() throws Exception {
        File temp = new File(DirectoryUtils.DiretorioRaizDemander(), "temp.jpeg");
        escreverJpeg(temp, 30, 60);
        // Keeps the original bytes to prove the task rewrote temp.jpeg.
        byte[] original = Files.readAllBytes(temp.toPath());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentComResultado fragment = new FragmentComResultado();
        // commitNow attaches the headless fragment at once, so the task can start its screen
        // through it.
        host.getSupportFragmentManager().beginTransaction().add(fragment, "campos").commitNow();

        SalvaFotoCampoAuxiliarTask task = new SalvaFotoCampoAuxiliarTask().comContext(host).comFragment(fragment).inicializar();
        // The progress dialog shows while the task runs. get waits for the background work, and
        // idling the main looper runs onPostExecute, which dismisses the dialog and starts the
        // preview for a result.
        task.execute();
        assertTrue(task.pbProcessando.isShowing());
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(task.pbProcessando.isShowing());
        assertFalse(java.util.Arrays.equals(original, Files.readAllBytes(temp.toPath())));

        ShadowActivity.IntentForResult aberta = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(actVisualizarFoto.class.getName(), aberta.intent.getComponent().getClassName());
        assertEquals(temp, aberta.intent.getSerializableExtra("arquivo"));
        // The preview opens on the same file with the edit and save buttons enabled.
        assertTrue(aberta.intent.getBooleanExtra("exibirEditarSalvar", false));

        actVisualizarFoto tela = Robolectric.buildActivity(actVisualizarFoto.class, aberta.intent).setup().get();
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btnSalvar).getVisibility());
        assertEquals(app.getString(R.string.descartar), ((TextView) tela.findViewById(R.id.btnFechar)).getText().toString());
        tela.findViewById(R.id.btnSalvar).performClick();
        assertTrue(tela.isFinishing());
        assertEquals(actVisualizarFoto.RESULT_SALVAR, shadowOf(tela).getResultCode());

        // Delivering RESULT_SALVAR to the host reaches the fragment's onActivityResult as {50,
        // RESULT_SALVAR}, so 50 is the request code the task used.
        shadowOf(host).receiveResult(aberta.intent, actVisualizarFoto.RESULT_SALVAR, null);
        assertArrayEquals(new int[]{50, actVisualizarFoto.RESULT_SALVAR}, fragment.resultado);
    }

    @Test
    public void visualizarFotoDescartaEEditaNoEditorOuNaLoja() throws Exception {
        File foto = new File(DirectoryUtils.DiretorioRaizDemander(), "foto_editar.jpg");
        escreverJpeg(foto, 50, 50);
        Intent intent = intentVisualizar(foto, true);

        actVisualizarFoto descartar = Robolectric.buildActivity(actVisualizarFoto.class, intent).setup().get();
        // In this mode the close button reads "descartar" and finishes with RESULT_CANCELED.
        descartar.findViewById(R.id.btnFechar).performClick();
        assertTrue(descartar.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(descartar).getResultCode());

        // No editor installed: its store page opens.
        shadowOf(app).checkActivities(true);
        // Only a store activity for the market scheme exists, so edit opens the editor's store
        // page and the preview stays open.
        registrarActivity("com.android.vending", "com.android.vending.Loja", Intent.ACTION_VIEW, null, "market");
        actVisualizarFoto semEditor = Robolectric.buildActivity(actVisualizarFoto.class, intent).setup().get();
        semEditor.findViewById(R.id.btnEditar).performClick();
        Intent loja = shadowOf(semEditor).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + EDITOR), loja.getData());
        assertFalse(semEditor.isFinishing());

        // With the editor: it gets the file, and its OK keeps the photo.
        registrarActivity(EDITOR, EDITOR + ".MainActivity", Intent.ACTION_MAIN, null, null);
        actVisualizarFoto comEditor = Robolectric.buildActivity(actVisualizarFoto.class, intent).setup().get();
        comEditor.findViewById(R.id.btnEditar).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(comEditor).getNextStartedActivityForResult();
        assertEquals(EDITOR + ".MainActivity", editor.intent.getComponent().getClassName());
        assertEquals(50, editor.requestCode);
        assertEquals(foto, editor.intent.getSerializableExtra("file"));
        shadowOf(comEditor).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(comEditor.isFinishing());
        assertEquals(actVisualizarFoto.RESULT_SALVAR, shadowOf(comEditor).getResultCode());

        // An editor closed without saving closes the preview and keeps nothing.
        actVisualizarFoto editorCancelado = Robolectric.buildActivity(actVisualizarFoto.class, intent).setup().get();
        editorCancelado.findViewById(R.id.btnEditar).performClick();
        shadowOf(editorCancelado).receiveResult(shadowOf(editorCancelado).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(editorCancelado.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editorCancelado).getResultCode());
    }

    @Test
    public void visualizarFotoCompartilhaPeloWhatsAppOuAvisaQueNaoHa() throws Exception {
        File foto = new File(DirectoryUtils.DiretorioRaizDemander(), "foto_compartilhar.jpg");
        escreverJpeg(foto, 50, 50);
        shadowOf(app).checkActivities(true);
        Intent intent = intentVisualizar(foto, false);
        // With "visualizar" set and podeEditar false, save and edit are hidden and the close
        // button reads "fechar".
        intent.putExtra("podeEditar", false);

        actVisualizarFoto tela = Robolectric.buildActivity(actVisualizarFoto.class, intent).setup().get();
        assertEquals(View.GONE, tela.findViewById(R.id.btnSalvar).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btnEditar).getVisibility());
        assertEquals(app.getString(R.string.fechar), ((TextView) tela.findViewById(R.id.btnFechar)).getText().toString());

        // Item 1 shares to WhatsApp: with no matching activity it shows the not-found dialog and
        // starts nothing.
        escolherNoMenu(tela, 1);
        assertEquals(app.getString(R.string.whatsapp_nao_encontrado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(tela).getNextStartedActivity());

        // After an ACTION_SEND image/jpeg activity is registered in com.whatsapp, the send intent
        // targets that package with a content Uri from the app's FileProvider authority, and
        // reading the Uri returns the photo's exact bytes.
        registrarActivity("com.whatsapp", "com.whatsapp.Compartilhar", Intent.ACTION_SEND, "image/jpeg", null);
        escolherNoMenu(tela, 1);
        Intent enviado = shadowOf(tela).getNextStartedActivity();
        assertEquals("com.whatsapp", enviado.getPackage());
        Uri uri = enviado.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("br.com.fennofen.demander2.provider", uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(foto.toPath()), app.getContentResolver().openInputStream(uri).readAllBytes());

        // Item 2 targets WhatsApp Business, which is not registered, so its own not-found message
        // shows.
        escolherNoMenu(tela, 2);
        assertEquals(app.getString(R.string.app_whatsapp_business_nao_encontrado), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void campoFotoPedePermissaoEIgnoraCapturaCancelada() throws Exception {
        CampoFoto campo = new CampoFoto();
        File temp = new File(app.getCacheDir(), "fotos/campo_temp.jpg");
        temp.getParentFile().mkdirs();

        // First try: the field asks for the camera permission, and denying it shows a message
        // without ever starting the camera.
        campo.foto.tirarFoto("campo_2", temp);
        responderPermissaoDaCamera(campo.activity, PackageManager.PERMISSION_DENIED);
        assertEquals(app.getString(R.string.permissao_nao_aceita), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(campo.activity).getNextStartedActivityForResult());

        // Second try: the permission is granted both on the app and in the answer, so the field
        // starts ACTION_IMAGE_CAPTURE; cancelling writes no campo_2.png into the target folder and
        // leaves the temp file in place.
        campo.foto.tirarFoto("campo_2", temp);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        responderPermissaoDaCamera(campo.activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(campo.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(campo.activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertFalse(new File(campo.pasta, "campo_2.png").exists());
        assertTrue(temp.exists());
    }

    /** The system's permission screen answers the request the field made. */
    private static void responderPermissaoDaCamera(Activity activity, int resposta) {
        // The Activity Result API sends the permission request as a started
        // ACTION_REQUEST_PERMISSIONS intent. The answer reuses the system's extras for names and
        // results, and the idle lets the registered callback run.
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, pedido.intent.getAction());
        String[] permissoes = {Manifest.permission.CAMERA};
        assertArrayEquals(permissoes, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent dados = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissoes)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{resposta});
        shadowOf(activity).receiveResult(pedido.intent, Activity.RESULT_OK, dados);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo field on a screen, wired as a screen that holds one wires it. */
    private class CampoFoto {
        final ComponentActivity activity;
        final ImageView imagem;
        final MyCampoFoto foto;
        /**
         * Folder the field is told to save taken photos into.
         */
        final File pasta = new File(DirectoryUtils.DiretorioRaizDemander(), "CamposFoto");

        CampoFoto() {
            // Only create() runs first, because activity result launchers must be registered
            // before the activity is started; start, resume and visible follow once the field is
            // wired.
            ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
            activity = controller.get();
            imagem = new ImageView(activity);
            foto = new MyCampoFoto()
                    .setActivity(activity)
                    .setMyStartActivityResult(MyStartActivityResult.registerForActivityResult(activity))
                    .setMyRequestPermissionResult(MyRequestPermissionResult.registerForPermissionResult(activity))
                    .setIvFotoTirada(imagem)
                    .setIbTirarFoto(new ImageButton(activity))
                    .setIbRemoverImagem(new ImageButton(activity))
                    .setTvLabel(new TextView(activity))
                    .setPathDestinoFotoTirada(pasta.getAbsolutePath());
            controller.start().resume().visible();
        }
    }

    /** Records the result its activity hands back to it. */
    public static class FragmentComResultado extends Fragment {
        /**
         * Null until a result arrives, then {requestCode, resultCode}.
         */
        int[] resultado;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            resultado = new int[]{requestCode, resultCode};
        }
    }

    private static Intent intentVisualizar(File foto, boolean exibirEditarSalvar) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), actVisualizarFoto.class);
        intent.putExtra("arquivo", foto);
        intent.putExtra("titulo", "Foto");
        // Exactly one of "exibirEditarSalvar" and "visualizar" is set to true, choosing the
        // preview's mode.
        intent.putExtra(exibirEditarSalvar ? "exibirEditarSalvar" : "visualizar", true);
        return intent;
    }

    private static void escolherNoMenu(Activity tela, int item) {
        // Opens the preview's options dialog, clicks the item by index and idles so its action
        // runs.
        tela.findViewById(R.id.btnMenuContexto).performClick();
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void registrarActivity(String pacote, String classe, String acao, String tipo, String esquema) throws Exception {
        ComponentName componente = new ComponentName(pacote, classe);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(componente);
        IntentFilter filtro = new IntentFilter(acao);
        // A MAIN filter gets no DEFAULT category, while other actions need DEFAULT, because
        // implicit startActivity calls only match filters that declare it.
        if (!Intent.ACTION_MAIN.equals(acao)) filtro.addCategory(Intent.CATEGORY_DEFAULT);
        if (tipo != null) filtro.addDataType(tipo);
        if (esquema != null) filtro.addDataScheme(esquema);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(componente, filtro);
    }

    private static void salvarClienteComBannerAte(int dias) {
        // The limit is now plus the given number of days: 1 is tomorrow, 0 is today and -1 is
        // yesterday.
        Calendar limite = Calendar.getInstance();
        limite.add(Calendar.DAY_OF_MONTH, dias);
        ClienteFennofen cliente = new ClienteFennofen();
        cliente.setDataLimiteExibicaoBanner(limite.getTime());
        ClienteFennofenDAO.getInstance().salvar(cliente);
    }

    public static void escreverJpeg(File arquivo, int largura, int altura) throws Exception {
        arquivo.getParentFile().mkdirs();
        BufferedImage imagem = new BufferedImage(largura, altura, BufferedImage.TYPE_INT_RGB);
        // Draws one-pixel diagonals so the image is not blank; x % altura keeps y in range, so a
        // 40x20 image wraps back to row 0 at x = 20.
        for (int x = 0; x < largura; x++) imagem.setRGB(x, x % altura, 0xff3366);
        // ImageIO.write returns false when no JPEG writer is found, which fails here instead of
        // leaving no file.
        assertTrue(ImageIO.write(imagem, "jpg", arquivo));
    }
}

/*
 * Shows one image file in a zoomable view with a title, and optionally offers save, edit, discard
 * and share actions. onCreate runs MapearCampos, which reads the launching intent's extras into
 * fields and then builds the image, title and buttons from them, so the reading step must come
 * first. Saving, or getting an OK back from the external image editor, finishes with RESULT_SALVAR
 * so the caller can tell a kept image from a closed one. Sharing builds a FileProvider URI for the
 * same file and sends it through a chooser or straight to one of two WhatsApp packages.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.utils.ImpressaoBitmapUtils;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.utils.Utils;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.TouchImageView;
import br.com.fennofen.framework.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class actVisualizarFoto extends Activity {

    private String titulo;
    private File arquivoParaExibir;

    // habilita ou desabilita exibição dos botões de salvar e editar
    private boolean exibirEditarSalvar = false;
    /**
     * When true, the save button is hidden and the close button reads as close instead of discard;
     * it also turns the button bar on by itself.
     */
    private boolean visualizar = false;
    /**
     * Defaults to true, so the edit button shows unless the caller passes false.
     */
    private boolean podeEditar = true;

    private MyButton btnEditar, btnFechar, btnSalvar, btnMenuContexto;
    /**
     * Result code returned to the caller when the user keeps the image, either directly or after a
     * successful edit.
     */
    public static final int RESULT_SALVAR = 10;

    /**
     * Returns RESULT_SALVAR without changing the file; the caller decides what saving means.
     */
    private final View.OnClickListener salvarClick = view -> {
        setResult(RESULT_SALVAR);
        finish();
    };

    /**
     * The menu is rebuilt on each click, and each item calls back into one of the three share
     * methods below.
     */
    private final View.OnClickListener abrirMenuContexto = view -> {
        List<ItemActionMenu> list = new ArrayList<>();
        list.add(new ItemActionMenu(RString.obter(R.string.compartilhar), this::compartilharImagem));
        list.add(new ItemActionMenu(getString(R.string.compartilhar_whatsapp), this::compartilharImagemViaWhatsApp));
        list.add(new ItemActionMenu(getString(R.string.compartilhar_com_whatsapp_business), this::compartilharImagemViaWhatsAppBusiness));

        new DialogActionMenu().setContext(this)
                .setListaItensActionMenu(list)
                .executar();
    };

    private final View.OnClickListener clickEditar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Starts a fixed activity in another package by explicit class name; the file goes
            // under the key "file", not the "arquivo" key this activity reads.
            try {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.setClassName("fennofen.com.br.editorimagemretta", "fennofen.com.br.editorimagemretta.MainActivity");
                Bundle b = new Bundle();
                b.putSerializable("file", arquivoParaExibir);
                intent.putExtras(b);
                // 50: código de requisição do editor de imagens
                actVisualizarFoto.this.startActivityForResult(intent, 50);
            } catch (Exception ex) {
                // Any failure to launch, such as the editor not being installed, opens that
                // package's store listing instead.
                Util.abrirAplicativoNoGooglePlay(actVisualizarFoto.this, "fennofen.com.br.editorimagemretta");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If any setup step throws, an alert is shown and the header is not inflated, but the
        // activity stays open.
        try {
            ActivityUtils.setContentView(this, R.layout.visualizar_imagem);
            MapearCampos();
            inflarCabecalho();
        } catch (ETryedException e) {
            MetodosBaseActivity.ExibeExceptionAlert(actVisualizarFoto.this, e);
        }
    }

    public void MapearCampos() throws ETryedException {

        // definirParametros must run first because every later step reads the fields it sets. Any
        // exception, including ETryedExceptionSemSentry, is rewrapped with its toString text, so
        // the class name ends up in the message.
        try {
            definirParametros();
            montarImagem();
            montarTitulo();
            exibeBotesEditarSalvar();
            defineBotaoFechar();

        } catch (Exception ex) {
            throw new ETryedException(ex.toString());
        }
    }

    private void inflarCabecalho() {
        br.com.fennofen.demander.infraestrutura.util.Util.InflarCabecalho(this, RString.obter(R.string.visualizar_foto));
    }

    private void exibeBotesEditarSalvar() {

        // With both flags false, none of these buttons get listeners or visibility changes, so the
        // layout's defaults apply; the context menu is only wired here.
        if (exibirEditarSalvar || visualizar) {
            btnEditar = (MyButton) findViewById(R.id.btnEditar);
            btnSalvar = (MyButton) findViewById(R.id.btnSalvar);
            btnFechar = (MyButton) findViewById(R.id.btnFechar);
            btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);

            btnFechar.setText(R.string.descartar);

            btnEditar.setVisibility(View.VISIBLE);
            btnSalvar.setVisibility(View.VISIBLE);
            btnSalvar.setOnClickListener(salvarClick);
            btnEditar.setOnClickListener(clickEditar);
            btnMenuContexto.setOnClickListener(abrirMenuContexto);

            // Example: visualizar=true, podeEditar=false leaves only the close button, labelled
            // close, and the context menu button.
            if (visualizar) {
                btnSalvar.setVisibility(View.GONE);
                btnFechar.setText(R.string.fechar);
            }
            if (!podeEditar) {
                btnEditar.setVisibility(View.GONE);
            }
        }
    }

    private void defineBotaoFechar() {
        // Looked up separately, so closing works even when the button bar above was skipped.
        MyButton btnFechar = (MyButton) findViewById(R.id.btnFechar);
        if (btnFechar != null) {
            btnFechar.setOnClickListener(view -> finish());
        }
    }

    protected void definirParametros() throws ETryedExceptionSemSentry {
        // With no extras at all, the fields keep their defaults and the file stays null, so
        // montarImagem fails next and the error surfaces through onCreate's alert.
        if (getIntent().getExtras() != null) {

            arquivoParaExibir = (File) getIntent().getExtras().getSerializable("arquivo");
            if (arquivoParaExibir == null)
                throw new ETryedExceptionSemSentry(RString.obter(R.string.nenhuma_imagem_informada));

            // Read with getSerializable and cast, so the title must be passed as a String extra.
            titulo = (String) getIntent().getExtras().getSerializable("titulo");
            if (titulo == null)
                throw new ETryedExceptionSemSentry(RString.obter(R.string.nenhum_titulo_informado));

            exibirEditarSalvar = getIntent().getBooleanExtra("exibirEditarSalvar", false);

            visualizar = getIntent().getBooleanExtra("visualizar", false);

            podeEditar = getIntent().getBooleanExtra("podeEditar", true);
        }
    }

    protected void montarTitulo() {
        ((TextView) findViewById(R.id.tvTitulo)).setText(titulo);

    }

    protected void montarImagem() throws ETryedException {

        try {
            // decodeFile gives null for an unreadable file; the getWidth call then throws and is
            // reported as a failure to build the file.
            Bitmap myBitmap = BitmapFactory.decodeFile(arquivoParaExibir.getAbsolutePath());

            //ajusta o tamanho da imagem conforme tamanho da tela respeitando a proporcionalidade

            if (myBitmap.getWidth() >= myBitmap.getHeight()) {
                // A square image takes this first branch. Example: on a 1080-pixel-wide screen the
                // target passed is about 981.8, along the "X" axis.
                myBitmap = ImpressaoBitmapUtils.getProportionalBitmap(myBitmap, Utils.getScreenWidth() / (double) 1.1, "X");

            } else if (myBitmap.getWidth() <= myBitmap.getHeight()) {
                // Example: on a 1920-pixel-tall screen the target passed is 1600, along the "Y"
                // axis.
                myBitmap = ImpressaoBitmapUtils.getProportionalBitmap(myBitmap, Utils.getScreenHeight() / (double) 1.2, "Y");
            }

            TouchImageView tivTouch = (TouchImageView) findViewById(R.id.linearImage);
            tivTouch.setImageBitmap(myBitmap);
        } catch (Exception ex) {
            throw new ETryedException(RString.obter(R.string.falha_ao_montar_arquivo_x, ex.toString()));
        }
    }

    private void compartilharImagem() {
        try {

            // The authority string must match a provider declared for the app, or getUriForFile
            // throws and the alert below shows it.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "br.com.fennofen.demander2.provider", arquivoParaExibir);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            // The chooser lets the user pick any app that accepts image/jpeg sends.
            startActivity(Intent.createChooser(share, getString(R.string.enviar_para)));
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(actVisualizarFoto.this, ex);
        }
    }

    private void compartilharImagemViaWhatsApp() {
        try {
            Uri uri = FileProvider.getUriForFile(this, "br.com.fennofen.demander2.provider", arquivoParaExibir);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            // Restricting to one package skips the chooser, so a missing app shows up as
            // ActivityNotFoundException, which gets its own message.
            share.setPackage("com.whatsapp");
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            MetodosBaseActivity.ExibeMensagemAlert(this, getString(R.string.whatsapp_nao_encontrado));
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(this, ex);
        }
    }

    private void compartilharImagemViaWhatsAppBusiness() {
        try {
            Uri uri = FileProvider.getUriForFile(this, "br.com.fennofen.demander2.provider", arquivoParaExibir);

            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType("image/jpeg");
            // Same flow as the WhatsApp share, but aimed at the Business package, with its own
            // not-found message.
            share.setPackage("com.whatsapp.w4b");
            startActivity(share);
        } catch (ActivityNotFoundException e) {
            MetodosBaseActivity.ExibeMensagemAlert(this, getString(R.string.app_whatsapp_business_nao_encontrado));
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(this, ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the editor's request code is handled. After an edit the activity always closes, and
        // only an OK result is passed back as RESULT_SALVAR; otherwise the result stays the
        // default.
        if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_SALVAR);
            }
            finish();
        }
    }
}

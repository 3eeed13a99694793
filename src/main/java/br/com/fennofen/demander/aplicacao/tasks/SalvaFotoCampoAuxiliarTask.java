/*
 * Re-encodes the temp.jpeg photo off the UI thread and then hands it to VisualizadorDeImagem. The
 * fluent setters store the fragment, context and handler that the background step reads. The
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute. Because doInBackground
 * catches every exception and returns null, onPostExecute always runs the dismissal.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.ImageUtil;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.VisualizadorDeImagem;

import java.io.File;

/**
 * Re-saves the temporary camera photo and opens it in the image viewer. Call comContext before
 * inicializar, and inicializar before execute: onPreExecute shows pbProcessando. MyCampoFoto runs it
 * for the photo its camera took.
 */
public class SalvaFotoCampoAuxiliarTask extends AsyncTask<String, String, String> {
    /**
     * This field is optional. It is passed to the viewer as the target of the result.
     */
    private Fragment fragment;
    private Context context;

    /**
     * Passed, with the context, to the exception display when the background step fails.
     */
    private Handler handler;

    public ProgressDialog pbProcessando;

    public SalvaFotoCampoAuxiliarTask inicializar(){
        this.pbProcessando = new ProgressDialog(getContext());
        this.pbProcessando.setIndeterminate(true);
        this.pbProcessando.setCancelable(false);
        this.pbProcessando.setMessage(RString.obter(R.string.salvando_imagem));
        return this;
    }

    public Fragment getFragment() { return fragment; }

    public SalvaFotoCampoAuxiliarTask comFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public SalvaFotoCampoAuxiliarTask comContext(Context context) {
        this.context = context;
        return this;
    }

    public Handler getHandler() {
        return handler;
    }

    public SalvaFotoCampoAuxiliarTask comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pbProcessando.show();
    }

    @Override
    protected String doInBackground(String... params) {
        try {

            // The photo is always read from temp.jpeg in the root folder. When that file is
            // missing, nothing is saved or shown and null is returned.
            File file =  new File(DirectoryUtils.DiretorioRaizDemander() + "//temp.jpeg");

            if (file.exists()){
                // The bitmap is decoded from the content URI and written back over the same file
                // by ImageUtil.saveBitmapToLowQualityJpg. The viewer therefore opens the
                // re-encoded file.
                Uri imagemUri = FileProvider.getUriForFile(context, "br.com.fennofen.demander2.provider", file);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imagemUri);
                ImageUtil.saveBitmapToLowQualityJpg(bitmap, file, 96);
                VisualizadorDeImagem visualizador = new VisualizadorDeImagem();
                // The viewer reports back to the fragment (without one, to the context's activity)
                // under request code 50. The progress dialog needs an activity as its context too.
                visualizador.setFragment(fragment)
                        .setActivity((Activity) context)
                        .setFoto(file)
                        .setExibirEditarSalvar(true)
                        .setRequestCodeForResult(50)
                        .executar();
            }

        } catch (Exception e) {
            // The error goes to MetodosBaseActivity.ExibirRunableException with the stored context
            // and handler. Execution then falls through to return null.
            MetodosBaseActivity.ExibirRunableException(context, e, handler);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        pbProcessando.dismiss();
    }
}

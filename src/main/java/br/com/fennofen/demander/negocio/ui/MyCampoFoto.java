/*
 * Drives a photo field on a form: the owner wires the activity, views, result launchers and target
 * folder through chained setters, then tirarFoto starts a camera capture into a temporary file.
 * tirarFoto stores the photo name and temp file, and onActivityResultFotoTirada later reads them
 * to rotate the captured image, re-encode it and write it into the target folder, so the two must
 * run in that order. The saved file becomes fotoCapturada, which the image view, the viewer and
 * removal all work from. After each change the view is refreshed through Picasso.
 */
package br.com.fennofen.demander.negocio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.extensoes.MPicasso;
import br.com.fennofen.demander.aplicacao.tasks.SalvaFotoCampoAuxiliarTask;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.util.CapturaFotoPorCameraController;
import br.com.fennofen.demander.infraestrutura.util.ImageUtil;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.VisualizadorDeImagem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MyCampoFoto {
    private Activity activity;
    private String pathDestinoFotoTirada;
    private String nomeFoto;
    private ImageButton ibTirarFoto;
    private ImageButton ibRemoverImagem;
    private ImageView ivFotoTirada;
    private TextView tvLabel;
    private MyStartActivityResult<Intent, ActivityResult> myStartActivityResult;
    private MyRequestPermissionResult<String, Boolean> myRequestPermissionResult;

    /**
     * The saved photo file; onActivityResultFotoTirada or atualizarImageView(String) sets it, and
     * it is null until one of them runs.
     */
    private File fotoCapturada;
    /**
     * Capture target handed to the camera controller; null until tirarFoto runs, which makes
     * onActivityResultFotoTirada return without doing anything.
     */
    private File fotoTemp;

    /**
     * A successful capture goes to SalvaFotoCampoAuxiliarTask, which re-saves the photo (the task's
     * temp.jpeg, the fotoTemp to pass to tirarFoto) and opens it to keep or discard; the activity
     * passes a kept one (request code 50) on to onActivityResultFotoTirada. Errors are shown as an
     * alert on the activity.
     */
    private final CapturaFotoPorCameraController.CallbackFotoCapturada callbackFotoCapturada =
            new CapturaFotoPorCameraController.CallbackFotoCapturada() {
                @Override
                public void sucesso() {
                    new SalvaFotoCampoAuxiliarTask().comContext(activity).inicializar().execute();
                }

                @Override
                public void erro(Exception erro) {
                    MetodosBaseActivity.ExibeExceptionAlert(activity, erro);
                }
            };

    public MyCampoFoto setMyStartActivityResult(MyStartActivityResult<Intent, ActivityResult> myStartActivityResult) {
        this.myStartActivityResult = myStartActivityResult;
        return this;
    }

    public MyCampoFoto setMyRequestPermissionResult(MyRequestPermissionResult<String, Boolean> myRequestPermissionResult) {
        this.myRequestPermissionResult = myRequestPermissionResult;
        return this;
    }

    public MyCampoFoto setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public MyCampoFoto setTvLabel(TextView tvLabel) {
        this.tvLabel = tvLabel;
        return this;
    }

    public MyCampoFoto setIvFotoTirada(ImageView ivFotoTirada) {
        this.ivFotoTirada = ivFotoTirada;
        return this;
    }

    public MyCampoFoto setIbTirarFoto(ImageButton ibTirarFoto) {
        this.ibTirarFoto = ibTirarFoto;
        return this;
    }

    public MyCampoFoto setIbRemoverImagem(ImageButton ibRemoverImagem) {
        this.ibRemoverImagem = ibRemoverImagem;
        return this;
    }

    public MyCampoFoto setPathDestinoFotoTirada(String pathDestinoFotoTirada) {
        this.pathDestinoFotoTirada = pathDestinoFotoTirada;
        return this;
    }

    /** The photo shown, or null; after removerFoto it no longer exists. */
    public File getFotoCapturada() {
        return fotoCapturada;
    }

    public void setEnabled(boolean enabled){
        ibRemoverImagem.setEnabled(enabled);
        ibTirarFoto.setEnabled(enabled);
    }

    public void setTitulo(String titulo){
        tvLabel.setText(titulo);
    }

    public void tirarFoto(String nomeFoto, File fotoTemp) throws Exception{
        // The temp file is created if absent. An IOException, for example from a missing parent
        // folder, reaches the caller before any capture starts.
        if(!fotoTemp.exists()){
            fotoTemp.createNewFile();
        }

        // Saved before the controller runs because the later result handler builds the final file
        // name from nomeFoto and reads fotoTemp.
        this.nomeFoto = nomeFoto;
        this.fotoTemp = fotoTemp;

        new CapturaFotoPorCameraController()
                .setActivity(activity)
                .setMyRequestPermissionResult(myRequestPermissionResult)
                .setMyStartActivityResult(myStartActivityResult)
                .setPathFotoTemp(this.fotoTemp.getAbsolutePath())
                .setCallbackFotoCapturada(callbackFotoCapturada)
                .executar();
    }

    public void onActivityResultFotoTirada(){
        try{
            if(fotoTemp == null){
                return;
            }

            if(!fotoTemp.exists()){
                throw new Exception(RString.obter(R.string.a_foto_temp_n_o_existe));
            }

            // The temp file is read through a FileProvider content URI, so it must lie under a
            // path configured for that authority.
            Uri imageUri = FileProvider.getUriForFile(activity, "br.com.fennofen.demander2.provider", fotoTemp);
            Bitmap imagemBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);

            File nomePasta = new File(pathDestinoFotoTirada);

            if (!nomePasta.exists()){
                nomePasta.mkdirs();
            }

            // With pathDestinoFotoTirada "/data/fotos" and nomeFoto "item_7" this is
            // "/data/fotos/item_7.png". An existing file with that name is overwritten, because
            // FileOutputStream truncates by default.
            String localArquivo = nomePasta.getAbsolutePath() + "/" + nomeFoto + ".png";

            // Rotation gets the temp file as well as the bitmap, so the temp file must still exist
            // here; it is removed only once the new file is written.
            Bitmap bitmapRotacionado = ImageUtil.rotacionarImagem(fotoTemp, imagemBitmap);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compression quality is 75 on the 0-100 scale, and the whole encoded image is held in
            // memory as bytes before writing.
            bitmapRotacionado.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            byte[] byteArray = stream.toByteArray();

            try (FileOutputStream fos = new FileOutputStream(localArquivo)) {
                fos.write(byteArray);
            }

            // Reached only after a successful write. On any earlier exception the temp file is
            // kept, fotoCapturada is unchanged and the error is shown as an alert.
            fotoTemp.delete();

            fotoCapturada = new File(localArquivo);

            atualizarImageView();
        }catch(Exception e){
            MetodosBaseActivity.ExibeExceptionAlert(activity, e);
        }
    }

    public void removerFoto(Context context) throws Exception{
        // With no saved photo this returns silently and no dialog appears.
        if(fotoCapturada == null || !fotoCapturada.exists()){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.excluir);
        builder.setMessage(RString.obter(R.string.deseja_excluir_esta_foto));
        builder.setPositiveButton(R.string.Sim, (dialog, which) -> {
            // Existence is checked again at tap time. The temp file is cleared too, and the
            // refresh below then finds no file, so Picasso shows the imagem_indisponivel drawable.
            if(fotoCapturada != null && fotoCapturada.exists()){
                fotoCapturada.delete();
            }

            if(fotoTemp != null && fotoTemp.exists()){
                fotoTemp.delete();
            }

            atualizarImageView();
        });
        builder.setNegativeButton(R.string.Nao, null);
        builder.show();
    }

    public void visualizarFoto(Activity activity, boolean podeEditar){
        // Does nothing when there is no saved photo, so the viewer never opens on a missing file.
        if(fotoCapturada == null || !fotoCapturada.exists()){
            return;
        }

        new VisualizadorDeImagem()
                .setActivity(activity)
                .setFoto(fotoCapturada)
                .setPodeEditar(podeEditar)
                .executar();
    }

    public void atualizarImageView(String pathFoto){
        // Any path is accepted; if the file does not exist, Picasso's error drawable is shown
        // instead.
        fotoCapturada = new File(pathFoto);
        atualizarImageView();
    }

    public void atualizarImageView(){
        try{
            ivFotoTirada.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            MPicasso.getInstance().picasso()
                    .load(fotoCapturada).error(R.drawable.imagem_indisponivel).into(ivFotoTirada);

            ivFotoTirada.invalidate();
        }catch(Exception e){
            // Load errors go to MyException.capturarException instead of being shown to the user.
            MyException.capturarException(e);
        }
    }
}

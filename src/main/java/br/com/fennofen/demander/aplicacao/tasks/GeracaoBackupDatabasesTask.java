/*
 * Copies the SQLite database with its -wal, -shm and -journal companions, plus the Realm file,
 * into a backup folder under the app's root directory. The copies can then be zipped and the
 * result offered through a share chooser. doInBackground returns either the copied files or a
 * one-element list holding the zip. onPostExecute shares only the first file of that list, so
 * without compactar only the first copy is offered (the main SQLite file when it exists). Failures
 * are logged and kept in erro for the toast; the dialog and every message to the user appear only
 * when sharing was requested.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Copia os bancos locais (SQLite com seus arquivos -wal/-shm/-journal e o arquivo do Realm) para a
 * pasta de backup, substituindo a copia anterior. Com compactar, junta as copias num zip; com
 * podeCompartilhar, oferece o zip (ou as copias) para envio ao suporte. Sem compartilhar, roda em
 * silencio.
 */
public class GeracaoBackupDatabasesTask extends AsyncTask<Void, Void, List<File>> {

    public static final String PASTA_BACKUP_DATABASES = "BackupDatabases";
    public static final String NOME_ZIP = "backup_databases.zip";

    private Context context;
    private boolean compactar;
    private boolean compartilhar;
    private ProgressDialog dialog;
    private Exception erro;

    /**
     * Creates the folder when it is missing and returns it in either case.
     */
    public static File obterPastaBackupDatabases() {
        File pasta = new File(DirectoryUtils.DiretorioRaizDemander(), PASTA_BACKUP_DATABASES);
        if (!pasta.exists()) {
            pasta.mkdirs();
        }
        return pasta;
    }

    public GeracaoBackupDatabasesTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public GeracaoBackupDatabasesTask compactar() {
        this.compactar = true;
        return this;
    }

    public GeracaoBackupDatabasesTask podeCompartilhar() {
        this.compartilhar = true;
        return this;
    }

    protected Context getContext() {
        return context;
    }

    protected boolean isCompartilhar() {
        return compartilhar;
    }

    @Override
    protected void onPreExecute() {
        // The dialog exists only in share mode, so a silent backup shows nothing.
        if (isCompartilhar()) {
            dialog = new ProgressDialog(context);
            dialog.setTitle(RString.obter(R.string.aguarde_));
            dialog.setMessage(RString.obter(R.string.gerando_backup));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected List<File> doInBackground(Void... voids) {
        try {
            File pasta = obterPastaBackupDatabases();
            List<File> copias = new ArrayList<>();

            File sqlite = context.getDatabasePath(DatabaseHelper.NOME_BANCO);
            // The empty suffix is the main database file. When a companion file no longer exists,
            // its old copy is deleted, so a fresh database copy never sits next to a stale -wal
            // from an earlier backup.
            for (String sufixo : new String[]{"", "-wal", "-shm", "-journal"}) {
                File origem = new File(sqlite.getPath() + sufixo);
                File destino = new File(pasta, origem.getName());
                if (origem.exists()) {
                    copiar(origem, destino);
                    copias.add(destino);
                } else if (destino.exists()) {
                    destino.delete();
                }
            }

            // The Realm file is copied only when Realm was configured in this process and the file
            // exists.
            if (RealmUtils.configuracao != null) {
                File realm = new File(RealmUtils.configuracao.getPath());
                if (realm.exists()) {
                    File destino = new File(pasta, realm.getName());
                    copiar(realm, destino);
                    copias.add(destino);
                }
            }

            // The copies stay in the folder next to the zip, but the result holds only the zip.
            // When there are no copies at all, no zip is made and the empty list leads to the
            // not-found toast in share mode.
            if (compactar && !copias.isEmpty()) {
                File zip = new File(pasta, NOME_ZIP);
                compactarArquivos(copias, zip);
                List<File> resultado = new ArrayList<>();
                resultado.add(zip);
                return resultado;
            }
            return copias;
        } catch (Exception e) {
            // Kept so that onPostExecute shows this message instead of the not-found text.
            erro = e;
            MyException.capturarException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<File> arquivos) {
        if (dialog != null) {
            Util.fecharProgressDialog(context, dialog);
        }
        // A silent backup ends here whatever the outcome.
        if (!isCompartilhar()) {
            return;
        }
        if (arquivos == null || arquivos.isEmpty()) {
            String msg = erro != null ? erro.getMessage() : RString.obter(br.com.fennofen.demander2.R.string.nenhum_registro_encontrado);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        compartilhar(arquivos.get(0));
    }

    protected Intent criarIntentCompartilhamento(File arquivo) {
        // FileProvider turns the file into a content URI, and FLAG_GRANT_READ_URI_PERMISSION lets
        // the chosen app read it. The authority has to match the provider the app declares.
        Uri uri = FileProvider.getUriForFile(context, "br.com.fennofen.demander2.provider", arquivo);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/octet-stream");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"suporte@empresa.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, RString.obter(R.string.gerando_backup));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    protected void compartilhar(File arquivo) {
        try {
            // A failure to open the chooser becomes a toast with the exception message.
            context.startActivity(Intent.createChooser(criarIntentCompartilhamento(arquivo), RString.obter(R.string.enviando_email)));
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Streams the file in 8 KB chunks and overwrites any existing destination; try-with-resources
     * closes both streams even when the copy fails.
     */
    static void copiar(File origem, File destino) throws Exception {
        try (InputStream in = new FileInputStream(origem); OutputStream out = new FileOutputStream(destino)) {
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, lidos);
            }
        }
    }

    static void compactarArquivos(List<File> arquivos, File destinoZip) throws Exception {
        // The old zip is removed first. Each file then becomes one entry named only by its file
        // name, so the zip is flat: for example, the main database copy and the Realm copy sit
        // side by side at its root.
        if (destinoZip.exists()) {
            destinoZip.delete();
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destinoZip))) {
            // Maximum compression gives a smaller zip at the cost of a slower run.
            zip.setLevel(Deflater.BEST_COMPRESSION);
            byte[] buffer = new byte[8192];
            for (File arquivo : arquivos) {
                zip.putNextEntry(new ZipEntry(arquivo.getName()));
                try (InputStream in = new FileInputStream(arquivo)) {
                    int lidos;
                    while ((lidos = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, lidos);
                    }
                }
                zip.closeEntry();
            }
        }
    }
}

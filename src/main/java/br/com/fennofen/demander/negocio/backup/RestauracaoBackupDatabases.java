/*
 * Restores the database backup in four steps: it checks that the backup exists, asks for
 * confirmation, validates the SQLite copy read-only, and only then closes the app's database and
 * overwrites the files. setActivity and setiSucessOrError must both be called before executar. The
 * callback gets onError when there is no backup or when anything in restaurar throws, and gets
 * onSucess only after every copy has finished. Each copy writes to a temporary file that is then
 * renamed onto the target, so a failure part-way through a copy leaves the target as it was.
 */
package br.com.fennofen.demander.negocio.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoBackupDatabasesTask;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.infraestrutura.interfaces.ISucessOrError;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * Main screen (long press): restores the database backup that GeracaoBackupDatabasesTask keeps
 * (the copies of the SQLite file, its -wal/-shm/-journal files and the Realm file) over the local
 * databases, after the seller confirms. Refused when there is no backup or its SQLite copy is not
 * a database of this app (no seller table): the local databases stay as they are. The callback
 * then restarts the app or shows the error.
 */
public class RestauracaoBackupDatabases {

    /**
     * The main file plus its WAL, shared-memory and rollback-journal companions. They are handled
     * together so that the restored main file is never paired with local companions from the old
     * database.
     */
    private static final String[] SUFIXOS_SQLITE = {"", "-wal", "-shm", "-journal"};

    private Activity activity;
    private ISucessOrError iSucessOrError;

    public RestauracaoBackupDatabases setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RestauracaoBackupDatabases setiSucessOrError(ISucessOrError iSucessOrError) {
        this.iSucessOrError = iSucessOrError;
        return this;
    }

    public void executar() {
        // The backup is identified by its main SQLite copy. Its modification time is the one shown
        // in the confirmation message.
        File backup = new File(GeracaoBackupDatabasesTask.obterPastaBackupDatabases(), DatabaseHelper.NOME_BANCO);
        if (!backup.isFile()) {
            iSucessOrError.onError(new ETryedExceptionSemSentry(activity.getString(R.string.main_nenhum_backup_encontrado)));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.main_restaurar_backup)
                .setMessage(activity.getString(R.string.main_restaurar_backup_de_x, Data.DateTimeToStr(new Date(backup.lastModified()))))
                .setPositiveButton(R.string.Sim, (dialog, which) -> {
                    try {
                        // Any exception from the restore goes to onError and returns, so onSucess
                        // is reached only when restaurar completes.
                        restaurar(backup.getParentFile());
                    } catch (Exception e) {
                        iSucessOrError.onError(e);
                        return;
                    }
                    iSucessOrError.onSucess();
                })
                .setNegativeButton(R.string.Nao, null)
                .show();
    }

    void restaurar(File pasta) throws Exception {
        // Validation runs before the database is closed or any file is touched, so an invalid
        // backup leaves the local databases unchanged.
        validarBanco(new File(pasta, DatabaseHelper.NOME_BANCO));

        // The open database is closed before its files are overwritten, so no live connection
        // keeps using the replaced files.
        DatabaseHelper.fechar();
        File banco = activity.getDatabasePath(DatabaseHelper.NOME_BANCO);
        for (String sufixo : SUFIXOS_SQLITE) {
            File origem = new File(pasta, DatabaseHelper.NOME_BANCO + sufixo);
            File destino = new File(banco.getPath() + sufixo);
            // A companion that is missing from the backup is deleted locally instead of being
            // kept. A deletion that fails aborts the restore, with the file name as the message.
            if (origem.isFile()) {
                copiar(origem, destino);
            } else if (destino.exists() && !destino.delete()) {
                throw new ETryedExceptionSemSentry(destino.getName());
            }
        }

        File realmBackup = new File(pasta, RealmUtils.NOME_ARQUIVO);
        // The Realm file is restored only when the backup has one; otherwise the current Realm
        // file stays.
        if (realmBackup.isFile()) {
            copiar(realmBackup, new File(RealmUtils.configuracao.getPath()));
        }
    }

    /**
     * A backup counts as valid only if it opens read-only and listarObjetos reports an object
     * whose second element is the seller table's name. The method's own exception is rethrown
     * unchanged. Any other failure, such as a file that is not a database, maps to the same
     * "invalid backup" message.
     */
    private void validarBanco(File arquivo) throws ETryedExceptionSemSentry {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(arquivo.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            if (DatabaseHelper.listarObjetos(db).stream().noneMatch(o -> Consts.TBL_VENDEDOR.equals(o[1]))) {
                throw new ETryedExceptionSemSentry(activity.getString(R.string.main_backup_invalido));
            }
        } catch (ETryedExceptionSemSentry e) {
            throw e;
        } catch (Exception e) {
            throw new ETryedExceptionSemSentry(activity.getString(R.string.main_backup_invalido));
        }
    }

    private static void copiar(File origem, File destino) throws Exception {
        // The temporary file sits next to the target, with ".restaurando" appended to the target's
        // name.
        File temporario = new File(destino.getPath() + ".restaurando");
        try (InputStream in = new FileInputStream(origem); OutputStream out = new FileOutputStream(temporario)) {
            byte[] buffer = new byte[8192];
            int lidos;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((lidos = in.read(buffer)) > 0) {
                out.write(buffer, 0, lidos);
            }
        }
        // When the rename fails, the temporary file is removed and the error is named after the
        // target file.
        if (!temporario.renameTo(destino)) {
            temporario.delete();
            throw new ETryedExceptionSemSentry(destino.getName());
        }
    }
}

package br.com.fennofen.demander.infraestrutura.realm;

import android.content.Context;

import java.io.File;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The app's Realm database: one file (demander.realm) in the app's files folder. configuracao
 * points at it; the support screen measures and compacts that file.
 */
public class RealmUtils {

    public static final String NOME_ARQUIVO = "demander.realm";
    public static final long VERSAO_SCHEMA = 1;

    public static RealmConfiguration configuracao;

    static {
        inicializar(MyApplication.getContext());
    }

    /**
     * Builds the configuration for the files folder of this context. Called again with a new
     * application (a new files folder), it points the configuration at the new folder.
     */
    public static synchronized void inicializar(Context context) {
        if (context == null) {
            return;
        }
        File diretorio = context.getFilesDir();
        if (configuracao != null && configuracao.getRealmDirectory().equals(diretorio)) {
            return;
        }
        Realm.init(context);
        configuracao = new RealmConfiguration.Builder()
                .directory(diretorio)
                .name(NOME_ARQUIVO)
                .schemaVersion(VERSAO_SCHEMA)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(configuracao);
    }

    /**
     * An instance for the calling thread; whoever opens it closes it (try-with-resources).
     */
    public static Realm getRealm() {
        inicializar(MyApplication.getContext());
        if (configuracao == null) {
            throw new IllegalStateException("Realm sem contexto: MyApplication ainda nao foi criado.");
        }
        return Realm.getInstance(configuracao);
    }
}

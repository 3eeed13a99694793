/*
 * Deletes, in the background, the files and subfolders of a folder whose modification time is
 * older than now minus diasParaManter days. limpar walks the tree recursively and returns the
 * number of deleted files. Folders are removed only when they are empty after the walk, and they
 * are not counted. Any exception is captured and reported as zero deleted.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.infraestrutura.MyException;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Apaga da pasta os arquivos e subpastas modificados ha mais de diasParaManter dias (padrao
 * DIAS_PARA_MANTER). Subpastas so sao apagadas depois de esvaziadas.
 */
public class RotinaLimpezaPastaPorDataTask extends AsyncTask<Void, Void, Integer> {

    public static final int DIAS_PARA_MANTER = 30;

    private final Context context;
    private final File pasta;
    private int diasParaManter = DIAS_PARA_MANTER;

    public RotinaLimpezaPastaPorDataTask(Context context, File pasta) {
        this.context = context;
        this.pasta = pasta;
    }

    public RotinaLimpezaPastaPorDataTask setDiasParaManter(int diasParaManter) {
        this.diasParaManter = diasParaManter;
        return this;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            // With the default of 30 days, the cutoff is now minus 2,592,000,000 ms.
            long limite = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(diasParaManter);
            return limpar(pasta, limite);
        } catch (Exception e) {
            MyException.capturarException(e);
            return 0;
        }
    }

    /**
     * Devolve quantos arquivos foram apagados.
     */
    static int limpar(File pasta, long limite) {
        if (pasta == null || !pasta.isDirectory()) {
            return 0;
        }
        File[] itens = pasta.listFiles();
        if (itens == null) {
            return 0;
        }
        int apagados = 0;
        for (File item : itens) {
            if (item.isDirectory()) {
                // The folder's time is read before the recursion, because deleting its children
                // changes the folder's own modification time and would make an old folder look
                // new.
                long modificado = item.lastModified();
                apagados += limpar(item, limite);
                File[] restantes = item.listFiles();
                if ((restantes == null || restantes.length == 0) && modificado < limite) {
                    item.delete();
                }
            } else if (item.lastModified() < limite && item.delete()) {
                apagados++;
            }
        }
        return apagados;
    }
}

/*
 * Builds a searchable list of order backup files from the backup directory and sends each pick to
 * a sharing channel. Pesquisar reads the filter text, asks listarBackups for the matching files,
 * stores them in the inherited lista and contador fields and hands them to BackupAdapter, which
 * draws one row per file from the base adapter's obj and view. A row tap opens a two-option dialog
 * that passes that single file to the e-mail or WhatsApp helper. The action menu instead starts
 * one of two zip tasks for every backup. A sync triggers the search again.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoZipBackupPedidosTask;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoZipBackupPedidosWhatsAppTask;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.compartilhamento.Email;
import br.com.fennofen.demander.negocio.whatsapp.WhatsAppUtils;
import br.com.fennofen.framework.util.Data;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the order backups kept on the device (one folder per order), newest first; a tap sends
 * one by e-mail or WhatsApp, the action menu sends all of them zipped.
 */
public class actBackupPedidos extends actPesquisaPadrao<File> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pesquisar reads edtDescricao, so it runs last, after the layout, the header and the
        // mapped fields; any failure shows in an alert.
        try {
            super.onCreate(savedInstanceState);
            setContentViewPadrao();
            inflarCabecalho();
            MapearCampos();
            Pesquisar();
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        // This screen has no create action, so the inherited new button is hidden.
        btnNovo.setVisibility(View.GONE);
        // The item comes from the adapter, which holds the same File objects stored in lista.
        getListView().setOnItemClickListener((parent, view, position, id) ->
                exibirOpcoesDoBackup((File) parent.getItemAtPosition(position)));
    }

    @Override
    public String getTituloTela() {
        return RString.obter(R.string.backup_dos_pedidos);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        // The list is read from disk again after a sync.
        Pesquisar();
    }

    @Override
    protected void Pesquisar() {
        OnPesquisaPreExecute();
        // The filter is trimmed and lower-cased because listarBackups lower-cases the folder/file
        // text before its contains test; an empty filter keeps every file.
        lista = listarBackups(edtDescricao.getText().toString().trim().toLowerCase());
        contador = lista.size();
        setListAdapter(new BackupAdapter(lista));
        OnPesquisaPostExecute();
    }

    /** The files inside the order folders whose order or file name holds the filter. */
    static List<File> listarBackups(String filtro) {
        List<File> backups = new ArrayList<>();
        // Only subfolders are read, so plain files lying directly in the backup directory are
        // skipped; listFiles gives null for a missing or unreadable directory, and the null checks
        // turn that into an empty loop.
        File[] pastas = DirectoryUtils.diretorioBackupsPedido().listFiles(File::isDirectory);
        for (File pasta : pastas != null ? pastas : new File[0]) {
            File[] arquivos = pasta.listFiles(File::isFile);
            for (File arquivo : arquivos != null ? arquivos : new File[0]) {
                // Matching runs on "folder/file", so a filter such as "123/" finds every file of
                // folder 123, while "123" also hits file names that contain it.
                if ((pasta.getName() + "/" + arquivo.getName()).toLowerCase().contains(filtro)) {
                    backups.add(arquivo);
                }
            }
        }
        // Comparing b to a gives newest first by modification time; Long.compare avoids the
        // overflow that subtracting two longs could cause.
        backups.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return backups;
    }

    private void exibirOpcoesDoBackup(File backup) {
        // The order of opcoes fixes the meaning of which below: index 0 is e-mail, any other index
        // is WhatsApp.
        String[] opcoes = {RString.obter(R.string.backup_enviar_email), RString.obter(R.string.compartilhar_whatsapp)};
        new AlertDialog.Builder(this)
                .setTitle(backup.getName())
                .setItems(opcoes, (dialog, which) -> {
                    if (which == 0) {
                        // The e-mail helper takes an array, so the single backup is wrapped in
                        // one.
                        Email.compartilharBackupsPorEmail(this, new File[]{backup});
                    } else {
                        WhatsAppUtils.compartilharArquivo(this, backup, RString.obter(R.string.backup_pedidos_demander_android));
                    }
                })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        // Each menu item builds a new task, given this activity, only when it is picked.
        List<ItemActionMenu> itens = new ArrayList<>();
        itens.add(new ItemActionMenu(RString.obter(R.string.backup_enviar_todos_email),
                () -> new GeracaoZipBackupPedidosTask(this).execute()));
        itens.add(new ItemActionMenu(RString.obter(R.string.backup_enviar_todos_whatsapp),
                () -> new GeracaoZipBackupPedidosWhatsAppTask(this).execute()));
        return itens;
    }

    private class BackupAdapter extends MyBaseAdapter<File> {

        BackupAdapter(List<File> backups) {
            // The enclosing screen's handler goes to the base adapter together with the list.
            super(actBackupPedidos.this, handler, backups);
        }

        @Override
        protected int setViewResource() {
            return R.layout.row_itens_do_suporte;
        }

        /**
         * The subtitle shows the order folder name, the modification time and the size in whole
         * kilobytes; integer division truncates, e.g. 2560 bytes / 1024 gives 2.
         */
        @Override
        protected void montarViewRegistro() {
            ((ImageView) view.findViewById(R.id.imgItemSuporte)).setImageResource(R.drawable.salvar);
            ((TextView) view.findViewById(R.id.tvTitulo)).setText(obj.getName());
            ((TextView) view.findViewById(R.id.tvSubTitulo)).setText(RString.obter(R.string.backup_pedido_x_data_tamanho,
                    obj.getParentFile().getName(), Data.DateTimeToStr(new Date(obj.lastModified())), obj.length() / 1024));
        }
    }
}

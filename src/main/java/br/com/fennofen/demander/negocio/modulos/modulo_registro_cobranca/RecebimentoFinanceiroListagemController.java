/*
 * Backs the collection receipts list screen. inicializar must run before querying, editing or
 * deleting, since these all use the Realm it opens. The list query filters by seller unless no
 * seller or the "all sellers" seller is selected, and returns results newest first. Edit and
 * delete first call validarPendenteDeEnvio, which throws before anything opens. Printing takes
 * montarRecibo's text through the Bluetooth permission, a choice among paired printers and a
 * background thread, then reports back on the UI thread; the preview shows the same text and can
 * start the same print path.
 */
package br.com.fennofen.demander.negocio.modulos.modulo_registro_cobranca;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actRecebimentoFinanceiroCad;
import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

/**
 * Collection receipts list: loads the receipts of the selected seller from Realm (kept open in
 * realm until the screen closes it), opens the receipt form (request 10 new, 11 edit), deletes,
 * prints and previews a receipt, and shows the total received. A receipt already sent (not
 * precisaExportar) can no longer be edited or deleted.
 */
public class RecebimentoFinanceiroListagemController {

    /**
     * Passed to startActivityForResult so the result can be told apart: 10 for a new receipt, 11
     * for an edit.
     */
    public static final int REQUEST_NOVO = 10;
    public static final int REQUEST_EDICAO = 11;

    /**
     * Public so that the screen can use and close the same instance; it is null until inicializar
     * runs.
     */
    public Realm realm;

    private Activity activity;
    /**
     * A single printer helper serves both listing paired devices and printing.
     */
    private final ImpressoraDPP350 impressora = new ImpressoraDPP350();

    public RecebimentoFinanceiroListagemController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RecebimentoFinanceiroListagemController inicializar() {
        realm = RealmUtils.getRealm();
        return this;
    }

    public RealmResults<RecebimentoFinanceiro> obterRegistrosCobranca() {
        RealmQuery<RecebimentoFinanceiro> consulta = realm.where(RecebimentoFinanceiro.class);
        Vendedor vendedor = Util.getVendedorSelecionado();
        if (vendedor != null && !vendedor.isVendedorTODOS()) {
            consulta.equalTo("codVendedor", vendedor.getCodigo());
        }
        // findAllAsync returns at once with results that Realm fills in later, so the data has to
        // be read after it has loaded, for example through a change listener.
        return consulta.sort("dataHora", Sort.DESCENDING).findAllAsync();
    }

    public void abrirTelaNovoRegistroCobranca() {
        activity.startActivityForResult(new Intent(activity, actRecebimentoFinanceiroCad.class), REQUEST_NOVO);
    }

    public void editarRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) throws ETryedExceptionSemSentry {
        validarPendenteDeEnvio(recebimentoFinanceiro);
        Intent intent = new Intent(activity, actRecebimentoFinanceiroCad.class);
        intent.putExtra("uniqueId", recebimentoFinanceiro.getUniqueId());
        activity.startActivityForResult(intent, REQUEST_EDICAO);
    }

    public void excluirRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) throws ETryedExceptionSemSentry {
        validarPendenteDeEnvio(recebimentoFinanceiro);
        Messages.ExibeAlertDialog(activity, activity.getString(R.string.excluir), activity.getString(R.string.DesejaExcluirRegistro), false,
                activity.getString(R.string.excluir),
                (dialog, botao) -> realm.executeTransaction(r -> recebimentoFinanceiro.deleteFromRealm()),
                activity.getString(R.string.Cancelar), null);
    }

    private void validarPendenteDeEnvio(RecebimentoFinanceiro recebimentoFinanceiro) throws ETryedExceptionSemSentry {
        // Throws instead of returning a flag, so editarRegistroCobranca and
        // excluirRegistroCobranca stop before any intent or dialog.
        if (!recebimentoFinanceiro.isPrecisaExportar()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.recebimento_ja_sincronizado));
        }
    }

    /** Prints on the Bluetooth printer the seller picks among the paired devices. */
    public void imprimirRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        // The text is built before the permission flow, so it reflects the receipt as it was at
        // the moment of the tap.
        String texto = montarRecibo(recebimentoFinanceiro);
        // When no permission is needed, the printer choice runs right away.
        new PermissaoController()
                .setExecutarSeNaoPrecisarPermissao(() -> escolherImpressoraEImprimir(texto))
                .exibirDialogSolicitarPermissao(activity, Permissao.ACCESS_BLUETOOTH(), false, 8559);
    }

    private void escolherImpressoraEImprimir(String texto) {
        List<BluetoothDevice> impressoras = impressora.obterImpressorasPareadas();
        if (impressoras.isEmpty()) {
            Messages.ExibeAlertDialog(activity, activity.getString(R.string.atencao), activity.getString(R.string.nenhuma_impressora_pareada));
            return;
        }
        String[] nomes = new String[impressoras.size()];
        for (int i = 0; i < nomes.length; i++) {
            // Devices without a name are listed by their Bluetooth address. The chosen index maps
            // back to the same position in impressoras.
            nomes[i] = impressoras.get(i).getName() != null ? impressoras.get(i).getName() : impressoras.get(i).getAddress();
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.selecione_a_impressora)
                .setItems(nomes, (dialog, posicao) -> imprimir(impressoras.get(posicao), texto))
                .show();
    }

    private void imprimir(BluetoothDevice dispositivo, String texto) {
        // Bluetooth output blocks, so printing runs off the UI thread. The toast and any error
        // alert go back through runOnUiThread, because views may be touched only from that thread.
        new Thread(() -> {
            try {
                impressora.imprimirTexto(dispositivo, texto);
                activity.runOnUiThread(() -> Messages.ExibeToast(activity, activity.getString(R.string.recibo_impresso)));
            } catch (Exception e) {
                activity.runOnUiThread(() -> Messages.ExibeExceptionAlert(activity, e));
            }
        }).start();
    }

    /** Shows the receipt as it is printed, with the option to print it. */
    public void visualizarImpressaoRegistroCobranca(RecebimentoFinanceiro recebimentoFinanceiro) {
        TextView tvRecibo = new TextView(activity);
        tvRecibo.setTypeface(Typeface.MONOSPACE);
        // Padding is in raw pixels and is not scaled by density.
        tvRecibo.setPadding(32, 32, 32, 32);
        tvRecibo.setText(montarRecibo(recebimentoFinanceiro));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.visualizar_recibo)
                .setView(tvRecibo)
                .setPositiveButton(R.string.imprimir_recibo, (dialog, botao) -> imprimirRegistroCobranca(recebimentoFinanceiro))
                .setNegativeButton(R.string.Fechar, null)
                .show();
    }

    /**
     * Package-private and builds no views, so the same text feeds both printing and preview.
     * Company name and tax id go on top only when a company is loaded. A missing date or payment
     * form prints as empty, the note appears only when it is not empty, and the seller line only
     * when a seller is selected. A signature line closes the receipt.
     */
    String montarRecibo(RecebimentoFinanceiro r) {
        ClienteFennofen empresa = Util.getClienteFennofen();
        Vendedor vendedor = Util.getVendedorSelecionado();
        StringBuilder recibo = new StringBuilder();
        if (empresa != null) {
            recibo.append(empresa.getRazaoSocial()).append('\n').append(empresa.getCpfCNPJ()).append('\n');
        }
        recibo.append("--------------------------------\n")
                .append(RString.obter(R.string.recibo_titulo)).append('\n')
                .append("--------------------------------\n")
                .append(RString.obter(R.string.data)).append(": ").append(r.getDataHora() != null ? Data.DateTimeToStr(r.getDataHora()) : "").append('\n')
                .append(RString.obter(R.string.Cliente)).append(": ").append(r.getCodCliente()).append(" - ").append(r.getNomeCliente()).append('\n')
                .append(RString.obter(R.string.valor)).append(": ").append(Formatacao.FormatarMoeda(r.getValor())).append('\n')
                .append(RString.obter(R.string.forma_recebimento)).append(": ").append(r.getFormaRecebimento() != null ? r.getFormaRecebimento() : "").append('\n');
        if (!Util.isEmpty(r.getObservacao())) {
            recibo.append(r.getObservacao()).append('\n');
        }
        if (vendedor != null) {
            recibo.append(RString.obter(R.string.Vendedor)).append(": ").append(vendedor.getNome()).append('\n');
        }
        return recibo.append("\n\n________________________________\n").append(RString.obter(R.string.assinatura)).toString();
    }

    public void exibirTotalRecebido(double valorTotalRecebido) {
        // The view is made visible on every call, so a total of 0 is shown too.
        TextView tvTotal = activity.findViewById(R.id.tvTotalVendas);
        tvTotal.setVisibility(View.VISIBLE);
        tvTotal.setText(RString.obter(R.string.total_recebido_x, Formatacao.FormatarMoeda(valorTotalRecebido)));
    }
}

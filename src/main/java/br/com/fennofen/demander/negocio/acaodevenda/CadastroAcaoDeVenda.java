/*
 * Shows a multi-choice dialog of the active sales action types plus a note field, pre-checking the
 * types already recorded for an existing record. On save it writes the record and the list of
 * chosen descriptions through AcaoVendaDAO. The dialog's click listener and salvar share the
 * marcadas array, so what gets saved is what is checked when the button is pressed.
 * SELECIONOU_ACAO is cleared when the dialog opens and is set only at the end of a save.
 */
package br.com.fennofen.demander.negocio.acaodevenda;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.AcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TipoAcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.model.AcaoVenda;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.TipoAcaoVenda;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.ui.Messages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Popup form of a sales action: new for a customer (and order), or editing a record. The seller
 * checks the active action types done and writes a note; saving with none checked records that
 * there was no action. The record and its actions taken are marked for export. aoFinalizar runs
 * when the form closes.
 */
public class CadastroAcaoDeVenda {

    /** Whether the last form closed with an action chosen and saved. */
    public static boolean SELECIONOU_ACAO = false;

    private final Activity activity;
    private final Runnable aoFinalizar;
    /**
     * This is null for a new action. Otherwise it is the record being edited, and cliente and
     * pedido are then not used.
     */
    private final AcaoVenda registro;
    private final Cliente cliente;
    private final Pedido pedido;

    public CadastroAcaoDeVenda(Activity activity, Runnable aoFinalizar, AcaoVenda registro, Cliente cliente, Pedido pedido) {
        this.activity = activity;
        this.aoFinalizar = aoFinalizar;
        this.registro = registro;
        this.cliente = cliente;
        this.pedido = pedido;
    }

    public CadastroAcaoDeVenda(Activity activity, Runnable aoFinalizar, Cliente cliente, Pedido pedido) {
        this(activity, aoFinalizar, null, cliente, pedido);
    }

    public void executar() {
        // Reset first, so that after a cancel or a failed save aoFinalizar sees false.
        SELECIONOU_ACAO = false;
        List<TipoAcaoVenda> tipos = TipoAcaoVendaDAO.getInstance().ListarSomenteAtivos("");
        // Types already done are matched by description, so a type whose description changed since
        // the save shows unchecked.
        List<String> jaFeitas = registro != null ? AcaoVendaDAO.getInstance().listarDetalhamento(registro.getUniqueID()) : new ArrayList<>();
        String[] descricoes = new String[tipos.size()];
        boolean[] marcadas = new boolean[tipos.size()];
        for (int i = 0; i < tipos.size(); i++) {
            descricoes[i] = tipos.get(i).getDescricao();
            marcadas[i] = jaFeitas.contains(descricoes[i]);
        }

        EditText edtObservacao = new EditText(activity);
        edtObservacao.setHint(R.string.Observacoes);
        edtObservacao.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtObservacao.setText(registro != null ? registro.getObservacao() : "");

        new AlertDialog.Builder(activity)
                .setTitle(R.string.Acoes_de_Venda)
                .setMultiChoiceItems(descricoes, marcadas, (dialog, posicao, marcada) -> marcadas[posicao] = marcada)
                .setView(edtObservacao)
                .setPositiveButton(R.string.salvar, (dialog, botao) -> {
                    try {
                        // The note is trimmed. A save error is shown in an alert and the dialog
                        // still closes, so aoFinalizar runs with SELECIONOU_ACAO still false.
                        salvar(tipos, marcadas, edtObservacao.getText().toString().trim());
                    } catch (Exception e) {
                        Messages.ExibeExceptionAlert(activity, e);
                    }
                })
                .setNegativeButton(R.string.Cancelar, null)
                .setOnDismissListener(dialog -> {
                    // This runs after save, cancel or back, since each of them dismisses the
                    // dialog.
                    if (aoFinalizar != null) {
                        aoFinalizar.run();
                    }
                })
                .show();
    }

    /**
     * Reuses the edited record, or creates one with a fresh UUID linked to the customer, the
     * selected seller, the current time and the order if there is one. The record is saved first
     * and its detail list second, under the same unique id. A new record needs a non-null cliente.
     */
    private void salvar(List<TipoAcaoVenda> tipos, boolean[] marcadas, String observacao) {
        AcaoVenda acaoVenda = registro;
        if (acaoVenda == null) {
            acaoVenda = new AcaoVenda();
            acaoVenda.setUniqueID(UUID.randomUUID().toString());
            acaoVenda.setUniqueIdCliente(cliente.getUniqueId());
            acaoVenda.setCodVendedor(Util.getVendedorSelecionado().getCodigo());
            acaoVenda.setDataHora(new Date());
            if (pedido != null) {
                acaoVenda.setUniqueIDPedido(pedido.getUniqueID());
                acaoVenda.setNumPedido(pedido.getNumPedido());
            }
        }
        List<String> feitas = new ArrayList<>();
        String codPrimeiroTipo = null;
        for (int i = 0; i < tipos.size(); i++) {
            if (marcadas[i]) {
                feitas.add(tipos.get(i).getDescricao());
                // Only the first checked type's code goes on the record itself. Checking types 2
                // and 4 stores type 2's code, while both descriptions go to the detail list. With
                // nothing checked, the code is null.
                codPrimeiroTipo = codPrimeiroTipo != null ? codPrimeiroTipo : tipos.get(i).getCodigo();
            }
        }
        acaoVenda.setCodTipoAcaoVenda(codPrimeiroTipo);
        acaoVenda.setObservacao(observacao);
        // This is set on every save, new or edited, so an edited record is marked for export
        // again.
        acaoVenda.setPrecisaExportar(true);
        AcaoVendaDAO.getInstance().salvar(acaoVenda);
        AcaoVendaDAO.getInstance().salvarDetalhamento(acaoVenda.getUniqueID(), feitas);
        // True only if at least one type was checked. A save with none checked still writes the
        // record and an empty detail list.
        SELECIONOU_ACAO = !feitas.isEmpty();
    }
}

/*
 * Form for one collection receipt kept in Realm. onCreate loads the receipt when an id is given,
 * resolves its customer through ClienteDAO and fills the value, note and payment-method spinner.
 * The customer is chosen on actClienteListagem in search mode, and its answer replaces the cliente
 * field shown on two buttons. salvar validates the customer and the value and creates the receipt
 * only once. It then rewrites every field and upserts the receipt in a Realm transaction. The
 * order of these steps decides what happens on a new record and on an edit.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyActivity;
import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;

import io.realm.Realm;

import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

/**
 * Collection receipt form: a new receipt, or the one of extra "uniqueId". Saving keeps it in Realm
 * marked for export and returns RESULT_OK.
 */
public class actRecebimentoFinanceiroCad extends MyActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to read the chosen customer.
     */
    private static final int PES_CLIENTE = 20;

    /**
     * Null until a receipt is loaded or first saved; salvar creates it when still null.
     */
    private RecebimentoFinanceiro recebimento;
    /**
     * Customer shown on the buttons and copied into the receipt when it is saved.
     */
    private Cliente cliente;
    private MyButton btnCodCliente, btnDescCliente;
    private MyEditText edtValor, edtObservacao;
    private Spinner spnFormaRecebimento;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.cad_recebimento_financeiro);
            MapearCampos();
            inflarCabecalho();
            String uniqueId = getIntent().getStringExtra("uniqueId");
            if (uniqueId != null) {
                // The receipt is read as a detached copy, so it can be changed outside a
                // transaction until salvar writes it back.
                recebimento = CustomRealmQuerys.copiarPrimeiroByColunaValor(RecebimentoFinanceiro.class, "uniqueId", uniqueId);
            }
            if (recebimento != null) {
                cliente = ClienteDAO.getInstance().FindOneByUniqueId(recebimento.getUniqueIdCliente());
                edtValor.setText(String.valueOf(recebimento.getValor()));
                edtObservacao.setText(recebimento.getObservacao());
                // Finds the stored payment method among the resource entries; when it is absent,
                // indexOf gives -1 and Math.max selects the first entry.
                int forma = Arrays.asList(getResources().getStringArray(R.array.formas_recebimento)).indexOf(recebimento.getFormaRecebimento());
                spnFormaRecebimento.setSelection(Math.max(forma, 0));
            }
            // Runs even for a new receipt, so both buttons start with empty text.
            exibirCliente();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void MapearCampos() {
        super.MapearCampos();
        btnCodCliente = findViewById(R.id.btnCodCliente);
        btnDescCliente = findViewById(R.id.btnDescCliente);
        // Only the description button opens the customer search; the code button is not clickable.
        btnDescCliente.setOnClickListener(this);
        edtValor = findViewById(R.id.edtValor);
        edtValor.setRequired(true);
        edtObservacao = findViewById(R.id.edtObservacao);
        spnFormaRecebimento = findViewById(R.id.spnFormaRecebimento);
        findViewById(R.id.btnSalvar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
    }

    private void exibirCliente() {
        btnCodCliente.setText(cliente != null ? cliente.getCodigo() : "");
        btnDescCliente.setText(cliente != null ? cliente.getDescricaoParaExibirNosBotoes() : "");
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnDescCliente) {
                Intent intent = new Intent(getApplicationContext(), actClienteListagem.class);
                // "modoPesquisa" asks the listing to return a choice; the answer is read from
                // "uniqueIdCliente".
                intent.putExtra("modoPesquisa", true);
                startActivityForResult(intent, PES_CLIENTE);
            } else if (v.getId() == R.id.btnCancelar) {
                finish();
            } else if (v.getId() == R.id.btnSalvar) {
                // An exception from salvar skips setResult and finish, so the form stays open.
                salvar();
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PES_CLIENTE && resultCode == RESULT_OK) {
            // A cancelled search keeps the current customer.
            cliente = ClienteDAO.getInstance().FindOneByUniqueId(data.getStringExtra("uniqueIdCliente"));
            exibirCliente();
        }
    }

    private void salvar() throws Exception {
        // The customer is checked by the text on its button, which exibirCliente fills from
        // cliente.
        Util.ValidarPreenchimentoBotao(btnDescCliente, RString.obter(R.string.Cliente));
        double valor;
        try {
            // A comma is accepted as the decimal sign, e.g. "12,50" gives 12.5; unreadable text
            // becomes 0.
            valor = Double.parseDouble(edtValor.getText().toString().trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            valor = 0;
        }
        // Zero, negative and unreadable values all reach the same message.
        if (valor <= 0) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.informe_um_valor_maior_que_zero));
        }
        // A new receipt gets a random UUID, the selected seller and the current time once; edits
        // keep them.
        if (recebimento == null) {
            recebimento = new RecebimentoFinanceiro();
            recebimento.setUniqueId(UUID.randomUUID().toString());
            recebimento.setCodVendedor(Util.getVendedorSelecionado().getCodigo());
            recebimento.setDataHora(new Date());
        }
        // Customer data is copied on every save, so choosing another customer updates the id, code
        // and name together.
        recebimento.setUniqueIdCliente(cliente.getUniqueId());
        recebimento.setCodCliente(cliente.getCodigo());
        recebimento.setNomeCliente(cliente.getDescricaoParaExibirNosBotoes());
        recebimento.setValor(valor);
        // The spinner's text is stored, and onCreate later matches it back against
        // formas_recebimento.
        recebimento.setFormaRecebimento(spnFormaRecebimento.getSelectedItem().toString());
        recebimento.setObservacao(edtObservacao.getText().toString().trim());
        recebimento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            // copyToRealmOrUpdate inserts the receipt or replaces the stored one with the same
            // primary key inside one transaction.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(recebimento));
        }
    }

    public String getTituloTela() {
        return RString.obter(R.string.recebimento);
    }

    protected void AtualizarTelaAposSincronizacao() {
        // After a sync the screen just closes.
        finish();
    }
}

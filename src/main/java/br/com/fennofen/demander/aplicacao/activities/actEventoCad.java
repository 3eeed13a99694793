/*
 * Creates or edits an event stored in Realm. onCreate reads the order-mode flag, loads the event
 * of extra "uniqueId" if one is given, and fills the form. The customer comes from the order in
 * progress, from the stored event, or from actClienteListagem in search mode. salvar checks the
 * type and the description, creates a new event when none is loaded, copies the fields and writes
 * it in one transaction. In order mode the form then resets for another event. Otherwise it
 * finishes with RESULT_OK. A sync closes the screen.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyActivity;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TipoEvento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Event form: a new event, or the one of extra "uniqueId". As the order's events tab ("isPedido")
 * the customer is the order's and the form is cleared after each save; otherwise saving returns
 * RESULT_OK. A saved event is marked for export.
 */
public class actEventoCad extends MyActivity implements View.OnClickListener {

    /**
     * Request code of the customer pick, checked in onActivityResult.
     */
    private static final int PES_CLIENTE = 20;

    /**
     * Event being edited; null means the next save creates a new one.
     */
    private Evento evento;
    private Cliente cliente;
    private boolean isPedido;
    /**
     * Active event types. Spinner position i+1 maps to tipos.get(i), because position 0 is the
     * "select" prompt.
     */
    private List<TipoEvento> tipos;
    private Spinner spnTipoEvento;
    private MyButton btnCodCliente, btnDescCliente;
    private MyEditText edtDescricao, edtObservacao;
    private MyDateBox edtDataAgendamento;
    private CheckBox ckbEncerrado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.cad_evento);
            MapearCampos();
            inflarCabecalho();
            // In order mode the customer cannot be changed and cancel is hidden, so the form is
            // left only through navigation.
            isPedido = getIntent().getBooleanExtra("isPedido", false);
            if (isPedido) {
                btnDescCliente.setEnabled(false);
                findViewById(R.id.btnCancelar).setVisibility(View.GONE);
            }
            String uniqueId = getIntent().getStringExtra("uniqueId");
            if (uniqueId != null) {
                // If no event has that id, evento stays null and saving creates a new one.
                evento = CustomRealmQuerys.copiarPrimeiroByColunaValor(Evento.class, "uniqueId", uniqueId);
            }
            preencherCampos();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void MapearCampos() {
        super.MapearCampos();
        spnTipoEvento = findViewById(R.id.spnTipoEvento);
        tipos = TipoEvento.listarAtivos("");
        List<String> descricoes = new ArrayList<>();
        descricoes.add(RString.obter(br.com.fennofen.demander2.R.string.selecione));
        for (TipoEvento tipo : tipos) {
            descricoes.add(tipo.getDescricao());
        }
        spnTipoEvento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, descricoes));
        btnCodCliente = findViewById(R.id.btnCodCliente);
        btnDescCliente = findViewById(R.id.btnDescCliente);
        btnDescCliente.setOnClickListener(this);
        edtDescricao = findViewById(R.id.edtDescricao);
        edtObservacao = findViewById(R.id.edtObservacao);
        edtDataAgendamento = findViewById(R.id.edtDataAgendamento);
        ckbEncerrado = findViewById(R.id.ckbEncerrado);
        findViewById(R.id.btnSalvar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
    }

    private void preencherCampos() {
        // The customer comes from the order in progress in order mode, else from the event's
        // stored customer, else there is none.
        cliente = isPedido ? PedidoEmEdicao.getInstance().getCliente()
                : evento != null ? ClienteDAO.getInstance().FindOneByUniqueId(evento.getUniqueIdCliente()) : null;
        exibirCliente();
        int posicaoTipo = 0;
        // Finds the spinner position of the event's type. For example, a match at tipos index 2
        // selects position 3. A new event, or a type that is no longer active, leaves 0, the
        // prompt.
        for (int i = 0; evento != null && i < tipos.size(); i++) {
            if (tipos.get(i).getCodigo().equals(evento.getCodTipoEvento())) {
                posicaoTipo = i + 1;
            }
        }
        spnTipoEvento.setSelection(posicaoTipo);
        edtDescricao.setText(evento != null ? evento.getDescricao() : "");
        edtObservacao.setText(evento != null ? evento.getObservacao() : "");
        // A new event's scheduled date starts as now.
        edtDataAgendamento.setData(evento != null ? evento.getDataAgendamento() : new Date());
        ckbEncerrado.setChecked(evento != null && evento.isEncerrado());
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
                intent.putExtra("modoPesquisa", true);
                startActivityForResult(intent, PES_CLIENTE);
            } else if (v.getId() == R.id.btnCancelar) {
                finish();
            } else if (v.getId() == R.id.btnSalvar) {
                salvar();
                // Clearing evento makes the next save create a separate event instead of
                // overwriting the one just saved.
                if (isPedido) {
                    ExibeMensagemToast(RString.obter(R.string.evento_salvo));
                    evento = null;
                    preencherCampos();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PES_CLIENTE && resultCode == RESULT_OK) {
            // The pick returns the customer's uniqueId, which is looked up again in ClienteDAO.
            cliente = ClienteDAO.getInstance().FindOneByUniqueId(data.getStringExtra("uniqueIdCliente"));
            exibirCliente();
        }
    }

    private void salvar() throws Exception {
        // Position 0 is the prompt, so no type is chosen and saving stops here.
        if (spnTipoEvento.getSelectedItemPosition() == 0) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.selecione_o_tipo_do_evento));
        }
        Util.ValidarPreenchimentoCampo(edtDescricao, RString.obter(R.string.descricao_evento));
        Date agora = new Date();
        // Id, salesperson and inclusion date are set only when the event is created; edits keep
        // the stored ones.
        if (evento == null) {
            evento = new Evento();
            evento.setUniqueId(UUID.randomUUID().toString());
            evento.setCodVendedor(Util.getVendedorSelecionado().getCodigo());
            evento.setDataInclusao(agora);
        }
        // Minus one skips the prompt entry at spinner position 0.
        TipoEvento tipo = tipos.get(spnTipoEvento.getSelectedItemPosition() - 1);
        evento.setCodTipoEvento(tipo.getCodigo());
        evento.setDescTipoEvento(tipo.getDescricao());
        // With no customer, any customer fields already on the event stay as they were.
        if (cliente != null) {
            evento.setUniqueIdCliente(cliente.getUniqueId());
            evento.setCodCliente(cliente.getCodigo());
            evento.setNomeCliente(cliente.getDescricaoParaExibirNosBotoes());
        }
        evento.setDescricao(edtDescricao.getText().toString().trim());
        evento.setObservacao(edtObservacao.getText().toString().trim());
        // An empty date box saves the current time as the scheduled date.
        evento.setDataAgendamento(edtDataAgendamento.getData() != null ? edtDataAgendamento.getData() : agora);
        // The closing date is set only when the event goes from open to closed. Unchecking clears
        // the flag but keeps the old closing date.
        if (ckbEncerrado.isChecked() && !evento.isEncerrado()) {
            evento.setDataEncerramento(agora);
        }
        evento.setEncerrado(ckbEncerrado.isChecked());
        evento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            // copyToRealmOrUpdate inserts a new event or replaces the stored one with the same
            // key.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(evento));
        }
    }

    public String getTituloTela() {
        return RString.obter(R.string.evento);
    }

    protected void AtualizarTelaAposSincronizacao() {
        // After a sync the form closes, dropping any unsaved input.
        finish();
    }
}

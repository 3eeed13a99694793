/*
 * Form that records a visit without sale. onCreate takes the customer from objCliente, or else
 * looks it up by uniqueIdCliente; exibirCliente then shows it and locks the customer button when
 * the caller supplied either extra. Otherwise the button opens the customer list, and
 * onActivityResult reloads the picked customer. salvar checks the customer, the reason and, when
 * the company requires it, the observation. It then writes a new Evento to Realm in one
 * transaction and finishes with RESULT_OK. The cliente field is the state these steps share.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;

import io.realm.Realm;

import java.util.UUID;

/**
 * Visit-without-sale form for the customer in the extras "uniqueIdCliente" (with "codigo" and
 * "descricao") or "objCliente"; without one the customer is picked. Saved as an event marked
 * visitaSemVenda, closed and waiting for the next sync.
 */
public class actVisitaSemVendaCad extends MyAppCompactActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches for the customer search.
     */
    private static final int PES_CLIENTE = 1;

    /**
     * Null until the caller supplies a customer or one is picked; salvar refuses to save while it
     * is null.
     */
    private Cliente cliente;
    private MyButton btnDescCliente;
    private MyEditText edtDescricao;
    private MyEditText edtObservacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.cad_visita_sem_venda);
            inflarCabecalho();
            MapearCampos();
            // objCliente is tried first; uniqueIdCliente is looked up only when objCliente is
            // absent.
            cliente = (Cliente) getIntent().getSerializableExtra("objCliente");
            if (cliente == null) {
                cliente = ClienteDAO.getInstance().FindOneByUniqueId(getIntent().getStringExtra("uniqueIdCliente"));
            }
            exibirCliente();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        btnDescCliente = findViewById(R.id.btnDescCliente);
        edtDescricao = findViewById(R.id.edtDescricao);
        edtObservacao = findViewById(R.id.edtObservacao);
        btnDescCliente.setOnClickListener(this);
        findViewById(R.id.btnSalvar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
    }

    private void exibirCliente() {
        btnDescCliente.setText(cliente == null ? "" : cliente.getDescricaoComCodigoParaExibirNosBotoes());
        // A customer given by the caller stays; otherwise it is picked from the list.
        btnDescCliente.setEnabled(!getIntent().hasExtra("uniqueIdCliente") && !getIntent().hasExtra("objCliente"));
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnDescCliente) {
                // Opens the customer list in search mode; the chosen customer comes back in the
                // extra uniqueIdCliente.
                startActivityForResult(new Intent(this, actClienteListagem.class)
                        .putExtra("modoPesquisa", true).putExtra("cadVisitaSemVenda", true), PES_CLIENTE);
            } else if (v.getId() == R.id.btnSalvar) {
                salvar();
            } else if (v.getId() == R.id.btnCancelar) {
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, keeps the previous customer.
        if (requestCode == PES_CLIENTE && resultCode == RESULT_OK) {
            cliente = ClienteDAO.getInstance().FindOneByUniqueId(data.getStringExtra("uniqueIdCliente"));
            exibirCliente();
        }
    }

    private void salvar() throws Exception {
        // Each failed check throws ERequiredException, which onClick catches and shows as an
        // alert, leaving the form open.
        if (cliente == null) {
            throw new ERequiredException(getString(R.string.Cliente));
        }
        if (edtDescricao.isEmpty()) {
            throw new ERequiredException(getString(R.string.motivo_da_visita_sem_venda));
        }
        ClienteFennofen empresa = Util.getClienteFennofen();
        // Without company settings, or when the company does not require it, the observation stays
        // optional.
        if (empresa != null && empresa.isObrigatorioObservacaoQuandoNaoPedido() && edtObservacao.isEmpty()) {
            throw new ERequiredException(getString(R.string.Observacoes));
        }
        Evento evento = new Evento();
        // A new random id on each save, so every saved visit is a separate record.
        evento.setUniqueId(UUID.randomUUID().toString());
        evento.setDescTipoEvento(getString(R.string.Visita_sem_venda));
        evento.setUniqueIdCliente(cliente.getUniqueId());
        evento.setCodCliente(cliente.getCodigo());
        evento.setNomeCliente(cliente.getDescricaoParaExibirNosBotoes());
        // The seller code comes from obterVendedorParaFiltros, the seller that the list screens
        // filter by.
        evento.setCodVendedor(Util.obterVendedorParaFiltros().getCodigo());
        evento.setDescricao(edtDescricao.getText().toString().trim());
        evento.setObservacao(edtObservacao.getText().toString().trim());
        // The event is created already closed; inclusion and closing come from two separate
        // Data.Agora calls.
        evento.setDataInclusao(Data.Agora());
        evento.setDataEncerramento(Data.Agora());
        evento.setEncerrado(true);
        evento.setVisitaSemVenda(true);
        // Marks the event to be sent on the next export.
        evento.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            // copyToRealm runs inside a transaction; try-with-resources closes the Realm before
            // the screen finishes.
            realm.executeTransaction(r -> r.copyToRealm(evento));
        }
        // Returns the incoming intent as data; actVisitaSemVendaLista checks only for RESULT_OK
        // before searching again.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.Visita_sem_venda);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        exibirCliente();
    }
}

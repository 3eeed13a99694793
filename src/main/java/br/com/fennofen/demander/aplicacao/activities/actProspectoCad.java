/*
 * Form that creates or edits one prospect stored through ClienteDAO. onCreate maps the fields and,
 * in edit mode, loads the prospect and copies its values into them. Pressing save runs salvar,
 * which validates the name, creates the record only when none was loaded, and writes every field
 * back before the DAO call. The screen then closes with RESULT_OK, which the list screen uses to
 * refresh itself.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.ui.MyEditText;

import java.util.Date;

/**
 * Prospect form: a new prospect, or with "modoEdicao" the one of "uniqueIdCliente". Saving marks
 * it for export and returns RESULT_OK.
 */
public class actProspectoCad extends MyActivity implements View.OnClickListener {

    /**
     * Null means a new prospect; salvar creates it on the first successful save.
     */
    private Cliente prospecto;
    private MyEditText edtNomeRazao, edtNomeFantasia, edtTelefone1, edtEmail, edtEndereco, edtBairro, edtObservacao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.cad_prospecto);
            MapearCampos();
            inflarCabecalho();
            if (getIntent().getBooleanExtra("modoEdicao", false)) {
                // If no prospect matches the id, prospecto stays null, the form stays empty and
                // saving creates a new record.
                prospecto = ClienteDAO.getInstance().FindOneByUniqueId(getIntent().getStringExtra("uniqueIdCliente"));
            }
            if (prospecto != null) {
                edtNomeRazao.setText(prospecto.getNomeRazao());
                edtNomeFantasia.setText(prospecto.getNomeFantasia());
                edtTelefone1.setText(prospecto.getTelefone1());
                edtEmail.setText(prospecto.getEmail());
                edtEndereco.setText(prospecto.getEndereco());
                edtBairro.setText(prospecto.getBairro());
                edtObservacao.setText(prospecto.getObservacao());
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void MapearCampos() {
        super.MapearCampos();
        edtNomeRazao = findViewById(R.id.edtNomeRazao);
        // Only the name field is marked required; salvar also checks it explicitly.
        edtNomeRazao.setRequired(true);
        edtNomeFantasia = findViewById(R.id.edtNomeFantasia);
        edtTelefone1 = findViewById(R.id.edtTelefone1);
        edtEmail = findViewById(R.id.edtEmail);
        edtEndereco = findViewById(R.id.edtEndereco);
        edtBairro = findViewById(R.id.edtBairro);
        edtObservacao = findViewById(R.id.edtObservacao);
        findViewById(R.id.btnSalvar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancelar) {
            // Closing without setResult leaves the default cancelled result, so the caller does
            // not refresh.
            finish();
        } else if (v.getId() == R.id.btnSalvar) {
            try {
                // salvar runs before setResult, so an exception skips both setResult and finish
                // and the form stays open with the alert.
                salvar();
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        }
    }

    private void salvar() throws Exception {
        // The check runs before prospecto is created or changed.
        Util.ValidarPreenchimentoCampo(edtNomeRazao, RString.obter(R.string.Razao_Social));
        if (prospecto == null) {
            // Identity, prospect flag, insert date and seller are set only on creation; an edit
            // keeps the stored values.
            prospecto = new Cliente();
            prospecto.setUniqueId(Cliente.gerarUniqueId());
            prospecto.setCodigo("0");
            prospecto.setProspecto(true);
            prospecto.setDataInsercao(new Date());
            // The seller code is parsed as an Integer; a non-numeric code throws, and onClick
            // shows it as an alert.
            prospecto.setCodVendedor(Integer.valueOf(Util.getVendedorSelecionado().getCodigo()));
        }
        // Every field is written on each save, trimmed, so a field cleared in the form becomes an
        // empty string in the record.
        prospecto.setNomeRazao(edtNomeRazao.getText().toString().trim());
        prospecto.setNomeFantasia(edtNomeFantasia.getText().toString().trim());
        prospecto.setTelefone1(edtTelefone1.getText().toString().trim());
        prospecto.setEmail(edtEmail.getText().toString().trim());
        prospecto.setEndereco(edtEndereco.getText().toString().trim());
        prospecto.setBairro(edtBairro.getText().toString().trim());
        prospecto.setObservacao(edtObservacao.getText().toString().trim());
        // Set on every save, edits included, so a changed prospect is sent again.
        prospecto.setPrecisaExportar(true);
        ClienteDAO.getInstance().salvar(prospecto);
    }

    public String getTituloTela() {
        return RString.obter(R.string.prospecto);
    }

    protected void AtualizarTelaAposSincronizacao() {
        // After a sync the screen just closes instead of reloading the form.
        finish();
    }
}

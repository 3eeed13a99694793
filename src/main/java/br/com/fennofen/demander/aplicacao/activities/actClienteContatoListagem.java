/*
 * Manages a customer's contacts through the SQLite ClienteContatoDAO, with every edit done in an
 * AlertDialog built on the fly. New and existing contacts share editar, and whether the uniqueId
 * is already stored decides if removal is offered. gravar saves the contact with its active flag
 * and the export mark, then runs the search again. A removal keeps the row but marks it inactive,
 * and listar then leaves it out.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteContatoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteContato;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Contacts of the customer "uniqueIdCliente" (code "codCliente", 0 while not synced): "novo" adds
 * one, a tap edits or removes it. Changes go at the next sync.
 */
public class actClienteContatoListagem extends actEscolhaSimples<ClienteContato> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Contacts can be added here, so the base screen's new button is shown.
        btnNovo.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnNovo) {
            ClienteContato contato = new ClienteContato();
            // A random UUID identifies the new contact, and the customer link comes from the
            // intent extras.
            contato.setUniqueId(UUID.randomUUID().toString());
            contato.setUniqueIdCliente(getIntent().getStringExtra("uniqueIdCliente"));
            // The code extra is an int and is stored as text; when it is missing the code becomes
            // "0".
            contato.setCodCliente(String.valueOf(getIntent().getIntExtra("codCliente", 0)));
            editar(contato);
        }
    }

    @Override
    protected void aoEscolher(ClienteContato contato) {
        editar(contato);
    }

    /** The contact's fields in a dialog: save, remove (when it is stored) or cancel. */
    private void editar(ClienteContato contato) {
        LinearLayout campos = new LinearLayout(this);
        campos.setOrientation(LinearLayout.VERTICAL);
        EditText nome = campo(campos, R.string.Nome, contato.getNome());
        EditText funcao = campo(campos, R.string.funcao_do_contato, contato.getFuncao());
        EditText telefone = campo(campos, R.string.Telefone1, contato.getTelefone());
        EditText email = campo(campos, R.string.email_do_contato, contato.getEmail());
        AlertDialog.Builder dialogo = new AlertDialog.Builder(this)
                .setTitle(R.string.Contato)
                .setView(campos)
                .setPositiveButton(R.string.salvar, (d, w) -> {
                    // A blank name shows a toast and saves nothing; the standard dialog button
                    // still closes the dialog, so the typed values are lost.
                    if (nome.getText().toString().trim().isEmpty()) {
                        ExibeMensagemToast(getString(R.string.informe_o_nome_do_contato));
                        return;
                    }
                    // The name is stored upper-case, while the other fields are only trimmed.
                    contato.setNome(nome.getText().toString().trim().toUpperCase());
                    contato.setFuncao(funcao.getText().toString().trim());
                    contato.setTelefone(telefone.getText().toString().trim());
                    contato.setEmail(email.getText().toString().trim());
                    gravar(contato, true);
                })
                .setNegativeButton(R.string.Cancelar, null);
        // The lookup is by uniqueId: a contact just built by "novo" is not stored yet, so it gets
        // no remove button.
        if (ClienteContatoDAO.getInstance().FindOne("uniqueId", contato.getUniqueId()) != null) {
            // Removal goes through gravar with ativo false, so the row stays but turns inactive.
            dialogo.setNeutralButton(R.string.Excluir, (d, w) -> gravar(contato, false));
        }
        dialogo.show();
    }

    private EditText campo(LinearLayout campos, int dica, String valor) {
        EditText campo = new EditText(this);
        // The label is only a hint, so it disappears once the field holds text.
        campo.setHint(dica);
        campo.setText(valor);
        campos.addView(campo);
        return campo;
    }

    private void gravar(ClienteContato contato, boolean ativo) {
        try {
            contato.setAtivo(ativo);
            // Saves and removals are both marked for export, so the next sync sends either kind.
            contato.setPrecisaExportar(true);
            ClienteContatoDAO.getInstance().salvar(contato);
            // Searching again drops an inactivated contact, because listar reads only active ones.
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected List<ClienteContato> listar(String texto) {
        List<ClienteContato> contatos = new ArrayList<>();
        // The filter matches the name, phone or e-mail.
        for (ClienteContato c : ClienteContatoDAO.getInstance().listarAtivosDoCliente(getIntent().getStringExtra("uniqueIdCliente"))) {
            if (contem(texto, c.getNome(), c.getTelefone(), c.getEmail())) contatos.add(c);
        }
        return contatos;
    }

    @Override
    protected String codigo(ClienteContato contato) {
        // Joins function, phone and e-mail with " - ", skipping blank parts without a leading
        // separator; e.g. a contact with no function shows "phone - email".
        StringBuilder s = new StringBuilder(contato.getFuncao() == null ? "" : contato.getFuncao());
        for (String parte : new String[]{contato.getTelefone(), contato.getEmail()}) {
            if (parte != null && !parte.isEmpty()) s.append(s.length() > 0 ? " - " : "").append(parte);
        }
        return s.toString();
    }

    @Override
    protected String descricao(ClienteContato contato) {
        return contato.getNome();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.mais_contatos);
    }
}

/*
 * Creates or edits a customer's delivery address stored in Realm. onCreate either loads the
 * address to edit or starts a new one with a random UUID tied to the "uniqueIdCliente" extra, then
 * fills the fields. The city and the map location come back through onActivityResult. The city
 * code is kept in codCidade, while the coordinates go straight into endereco. salvar checks the
 * street and the city, copies the fields, marks the address for export, writes it in one
 * transaction and returns its uniqueId.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;

import io.realm.Realm;

import java.util.UUID;

/**
 * Address form of the customer "uniqueIdCliente"; with "modoEdicao" the address "uniqueId" is
 * edited ("modoEdicaoNaoAlteravel": only shown). The result carries "idEnderecoEntrega". Its
 * coordinates are picked on the map (actGoogleMapLocationPicker), from the stored ones or else
 * from the typed address.
 */
public class actEnderecoEntregaCad extends MyAppCompactActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult uses to tell the city pick from the map pick.
     */
    private static final int PES_CIDADE = 1;
    private static final int PES_LOCALIZACAO = 2;

    private EnderecoEntrega endereco;
    private MyEditText edtDescricao, edtEndereco, edtNumero, edtComplemento, edtBairro, edtCep;
    private MyButton btnDescCidade, btnLocalizacaoNoMapa;
    /**
     * Code of the chosen city, or null when none is chosen; salvar refuses to save while it is
     * null.
     */
    private String codCidade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.cad_endereco_entrega);
            inflarCabecalho();
            MapearCampos();
            // If the lookup returns null, a new address for the customer is started instead, even
            // in edit mode.
            endereco = getIntent().getBooleanExtra("modoEdicao", false)
                    ? EnderecoEntrega.copiarByUniqueId(getIntent().getStringExtra("uniqueId")) : null;
            if (endereco == null) {
                endereco = new EnderecoEntrega();
                endereco.setUniqueId(UUID.randomUUID().toString());
                endereco.setUniqueIdCliente(getIntent().getStringExtra("uniqueIdCliente"));
            }
            edtDescricao.setText(endereco.getDescricao());
            edtEndereco.setText(endereco.getRua());
            edtNumero.setText(endereco.getNumero());
            edtComplemento.setText(endereco.getComplemento());
            edtBairro.setText(endereco.getBairro());
            edtCep.setText(endereco.getCep());
            exibirCidade(endereco.getCodCidade());
            exibirLocalizacao();
            // Read-only mode disables every input, including the city and map buttons, and hides
            // save; cancel stays available.
            if (getIntent().getBooleanExtra("modoEdicaoNaoAlteravel", false)) {
                for (View campo : new View[]{edtDescricao, edtEndereco, edtNumero, edtComplemento, edtBairro, edtCep, btnDescCidade, btnLocalizacaoNoMapa}) {
                    campo.setEnabled(false);
                }
                findViewById(R.id.btnSalvar).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        edtDescricao = findViewById(R.id.edtDescricao);
        edtEndereco = findViewById(R.id.edtEndereco);
        edtNumero = findViewById(R.id.edtNumero);
        edtComplemento = findViewById(R.id.edtComplemento);
        edtBairro = findViewById(R.id.edtBairro);
        edtCep = findViewById(R.id.edtCep);
        btnDescCidade = findViewById(R.id.btnDescCidade);
        btnDescCidade.setOnClickListener(this);
        btnLocalizacaoNoMapa = findViewById(R.id.btnLocalizacaoNoMapa);
        btnLocalizacaoNoMapa.setOnClickListener(this);
        findViewById(R.id.btnSalvar).setOnClickListener(this);
        findViewById(R.id.btnCancelar).setOnClickListener(this);
    }

    private void exibirCidade(String codigo) {
        // When no city is found, codCidade becomes null and the label empty, so the button never
        // shows a city that is not selected.
        Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(codigo);
        codCidade = cidade == null ? null : cidade.getCodigo();
        btnDescCidade.setText(cidade == null ? "" : cidade.getDescricaoComUF());
    }

    private void exibirLocalizacao() {
        // Coordinates show as "lat, lng" only when Util.isLatLngValida accepts them; otherwise the
        // button is blank.
        boolean valida = Util.isLatLngValida(endereco.getLatitude(), endereco.getLongitude());
        btnLocalizacaoNoMapa.setText(valida ? endereco.getLatitude() + ", " + endereco.getLongitude() : "");
    }

    private void abrirMapa() {
        Intent intent = new Intent(this, actGoogleMapLocationPicker.class);
        // Valid stored coordinates are sent as doubles. Otherwise the typed street, number, city
        // with UF and CEP are sent in their place.
        if (Util.isLatLngValida(endereco.getLatitude(), endereco.getLongitude())) {
            intent.putExtra("latitude", Double.parseDouble(endereco.getLatitude()))
                    .putExtra("longitude", Double.parseDouble(endereco.getLongitude()));
        } else {
            Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(codCidade);
            intent.putExtra("rua", edtEndereco.getText().toString().trim())
                    .putExtra("numero", edtNumero.getText().toString().trim())
                    .putExtra("cidade", cidade == null ? "" : cidade.getDescricaoComUF())
                    .putExtra("cep", edtCep.getText().toString().trim());
        }
        startActivityForResult(intent, PES_LOCALIZACAO);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.btnDescCidade) {
                // Opens the city list with "listartTodas" set to true.
                startActivityForResult(new Intent(this, actListagemCidades.class).putExtra("listartTodas", true), PES_CIDADE);
            } else if (v.getId() == R.id.btnLocalizacaoNoMapa) {
                abrirMapa();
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
        // Only RESULT_OK changes anything, so a cancelled pick keeps the current city or location.
        // The picker's latitude and longitude strings are stored as they come.
        if (requestCode == PES_CIDADE && resultCode == RESULT_OK) {
            exibirCidade(data.getStringExtra("codigo"));
        } else if (requestCode == PES_LOCALIZACAO && resultCode == RESULT_OK) {
            endereco.setLatitude(data.getStringExtra("latitude"));
            endereco.setLongitude(data.getStringExtra("longitude"));
            exibirLocalizacao();
        }
    }

    private void salvar() throws Exception {
        // Checks run in order, street first and then city. The first missing one throws
        // ERequiredException and nothing is written.
        if (edtEndereco.isEmpty()) throw new ERequiredException(getString(R.string.Endereco));
        if (codCidade == null) throw new ERequiredException(getString(R.string.Cidade));
        Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(codCidade);
        // The customer code comes from the customer found by uniqueId, and is null when none is
        // found.
        Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(endereco.getUniqueIdCliente());
        endereco.setCodCliente(cliente == null ? null : cliente.getCodigo());
        endereco.setCodVendedor(Util.obterVendedorParaFiltros().getCodigo());
        // Description, street, complement and district are upper-cased; number and CEP are only
        // trimmed.
        endereco.setDescricao(edtDescricao.getTexttoUpper());
        endereco.setRua(edtEndereco.getTexttoUpper());
        endereco.setNumero(edtNumero.getText().toString().trim());
        endereco.setComplemento(edtComplemento.getTexttoUpper());
        endereco.setBairro(edtBairro.getTexttoUpper());
        endereco.setCep(edtCep.getText().toString().trim());
        endereco.setCodCidade(codCidade);
        endereco.setNomeCidade(cidade.getDescricao());
        endereco.setUf(cidade.getUf());
        // Every save marks the address for export, including edits.
        endereco.setPrecisaExportar(true);
        try (Realm realm = RealmUtils.getRealm()) {
            // copyToRealmOrUpdate inserts a new address or replaces the stored one with the same
            // key.
            realm.executeTransaction(r -> r.copyToRealmOrUpdate(endereco));
        }
        setResult(RESULT_OK, new Intent().putExtra("idEnderecoEntrega", endereco.getUniqueId()));
        finish();
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.Endereco);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        exibirCidade(codCidade);
    }
}

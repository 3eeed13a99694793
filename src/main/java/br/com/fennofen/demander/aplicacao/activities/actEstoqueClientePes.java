/*
 * Picks a customer and a count date, then opens actPedidoRapido in count mode for that customer.
 * The customer comes back from actClienteListagem in search mode, and the date starts as today.
 * abrirContagem checks both before starting the count screen. A sync clears the chosen customer.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.util.Data;

/**
 * Stock kept at the customers: picks the customer (the customer list in search mode) and the
 * day of the count, then opens the stock count of that customer (actPedidoRapido,
 * TIPO_TELA_CONTAGEM, with the extras "cliente" and "data").
 */
public class actEstoqueClientePes extends MyAppCompactActivity {

    /**
     * Request code of the customer pick, checked in onActivityResult.
     */
    private static final int REQUEST_CLIENTE = 1;

    private MyButton btnCliente;
    private MyDateBox edtDataContagem;
    /**
     * Customer from the last pick; it is null until one is picked and again after a sync.
     */
    private Cliente cliente;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.main_estoque_cliente);
            MapearCampos();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void MapearCampos() {
        super.MapearCampos();
        btnCliente = findViewById(R.id.btnCliente);
        edtDataContagem = findViewById(R.id.edtDataContagem);
        // The count date starts as today.
        edtDataContagem.setData(Data.Hoje());
        btnCliente.setOnClickListener(v -> startActivityForResult(new Intent(this, actClienteListagem.class)
                .putExtra("modoPesquisa", true), REQUEST_CLIENTE));
        findViewById(R.id.btnContarEstoque).setOnClickListener(v -> abrirContagem());
    }

    private void abrirContagem() {
        // Both choices are required. Each missing one shows its message and stops, customer first.
        if (cliente == null) {
            ExibeMensagemAlert(getString(R.string.main_selecione_o_cliente));
            return;
        }
        if (edtDataContagem.getData() == null) {
            ExibeMensagemAlert(getString(R.string.main_data_contagem));
            return;
        }
        // Passes the customer object, the count screen type and the chosen date as extras.
        startActivity(new Intent(this, actPedidoRapido.class)
                .putExtra("cliente", cliente)
                .putExtra("tipoTela", actPedidoRapido.TIPO_TELA_CONTAGEM)
                .putExtra("data", edtDataContagem.getData()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, leaves the current customer unchanged.
        if (requestCode == REQUEST_CLIENTE && resultCode == RESULT_OK && data != null) {
            // The customer object is read from "objCliente" and later passed on as the "cliente"
            // extra.
            cliente = (Cliente) data.getSerializableExtra("objCliente");
            btnCliente.setText(cliente.getCodigoENomeFantasia());
        }
    }

    public String getTituloTela() {
        return getString(R.string.EstoqueClientePesquisa);
    }

    protected void AtualizarTelaAposSincronizacao() {
        // After a sync the chosen customer is cleared and the button reset, so a customer must be
        // picked again.
        cliente = null;
        btnCliente.setText(R.string.main_selecione_o_cliente);
    }
}

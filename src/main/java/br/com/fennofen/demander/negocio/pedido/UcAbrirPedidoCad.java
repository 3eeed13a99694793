package br.com.fennofen.demander.negocio.pedido;

import android.app.Activity;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

import br.com.fennofen.demander.aplicacao.activities.actPedidoCad;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.pedido.edicao.UcVerificaSePodeEditarPedido;

/**
 * Abre a tela do pedido (actPedidoCad) para um pedido novo, opcionalmente já com o cliente, para
 * editar ou visualizar um pedido existente, ou para editar a cópia de um pedido duplicado.
 */
public class UcAbrirPedidoCad {

    private Activity activity;
    private Cliente cliente;
    private Pedido pedido;
    private Pedido pedidoDuplicado;
    private int requestCode = -1;
    private boolean bloquearBotaoCliente;
    private final Map<String, String> paramsExtras = new LinkedHashMap<>();

    public UcAbrirPedidoCad setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirPedidoCad setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    /**
     * O pedido a editar ou, junto com setPedidoDuplicado, o pedido de onde a cópia saiu.
     */
    public UcAbrirPedidoCad setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    /**
     * A cópia gerada pela duplicação, ainda não salva, que a tela abre para edição.
     */
    public UcAbrirPedidoCad setPedidoDuplicado(Pedido pedidoDuplicado) {
        this.pedidoDuplicado = pedidoDuplicado;
        return this;
    }

    public UcAbrirPedidoCad setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public UcAbrirPedidoCad setBloquearBotaoCliente(boolean bloquearBotaoCliente) {
        this.bloquearBotaoCliente = bloquearBotaoCliente;
        return this;
    }

    public UcAbrirPedidoCad addParamExtra(String chave, String valor) {
        paramsExtras.put(chave, valor);
        return this;
    }

    public void executar() {
        Intent intent = new Intent(activity, actPedidoCad.class);

        if (pedidoDuplicado != null) {
            // a tela carrega a cópia como pedido original e usa o pedido de origem só para o
            // número de origem
            intent.putExtra("modoEdicao", true);
            intent.putExtra("objetoPedidoOriginal", pedidoDuplicado);
            intent.putExtra("objetoPedidoDuplicadoOriginal", pedido);
        } else if (pedido != null) {
            intent.putExtra("modoEdicao", true);
            intent.putExtra("id", pedido.getId() == null ? -1 : pedido.getId().intValue());
            intent.putExtra("objetoPedidoOriginal", pedido);
            intent.putExtra("modoBloqueado", !new UcVerificaSePodeEditarPedido().setPedido(pedido).executar());
        } else if (cliente != null) {
            intent.putExtra("novoPedido", true);
            intent.putExtra("uniqueIdCliente", cliente.getUniqueId());
        }

        intent.putExtra("bloqueiaBotaoCliente", bloquearBotaoCliente);
        for (Map.Entry<String, String> extra : paramsExtras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }

        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}

/*
 * Returns the first stored registration update whose uniqueIdCliente matches the customer's unique
 * id, or null when there is none.
 */
package br.com.fennofen.demander.negocio.atualizacao_cadastral.uc;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.AtualizacaoCadastral;

/**
 * The customer's registration update still pending, or null when there is none.
 */
public class UcObterAtualizacaoCadastralPendente {

    private Cliente cliente;

    public UcObterAtualizacaoCadastralPendente setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public AtualizacaoCadastral executar() {
        // This guard returns null for a missing customer or id without running the Realm query.
        if (cliente == null || cliente.getUniqueId() == null) {
            return null;
        }
        return CustomRealmQuerys.copiarPrimeiroByColunaValor(AtualizacaoCadastral.class, "uniqueIdCliente", cliente.getUniqueId());
    }
}

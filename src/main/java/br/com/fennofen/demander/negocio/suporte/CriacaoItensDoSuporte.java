package br.com.fennofen.demander.negocio.suporte;

import br.com.fennofen.demander.dominio.models_utilitarios.ItemSuporte;

import java.util.List;

/**
 * Builds the entries of the support screen. actSuporte acts on their codes: 1 order backups,
 * 2 clean sync, 5 recreate indexes, 6 e-mail database backup, 7 compact Realm, 9 product photos,
 * 10 TXT sync, 11 copy device id, 12 e-mail zipped order backups, 13 WhatsApp support.
 */
public class CriacaoItensDoSuporte {

    public List<ItemSuporte> montarListaItensSuporte() {
        throw new UnsupportedOperationException("issue 4");
    }
}

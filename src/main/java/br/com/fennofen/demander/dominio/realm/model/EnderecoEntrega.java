/*
 * Realm model of a customer address, with static lookups and the filtered list used when an order
 * picks its addresses. copiarByUniqueId, and its alias obterPeloUniqueId, return detached copies.
 * The two list methods return live RealmResults tied to the Realm the caller passes in, so that
 * Realm must stay open while they are read. The filtered list narrows by customer and active flag,
 * then by seller, typed text and branch, and sorts by description; obterDescricaoExibicao builds
 * the text toString also shows.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import br.com.fennofen.demander.dominio.sqlite.model.JsonModelo;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * A customer's address (delivery, billing or collection in the order), tied to the customer by
 * uniqueIdCliente. An address may be limited to some branches (filiaisRelacionadas, codes
 * separated by commas; empty means every branch) and to the seller who registered it.
 */
public class EnderecoEntrega extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String uniqueIdCliente;
    private String codCliente;
    private String codVendedor;
    private String descricao;
    private String rua;
    private String numero;
    private String complemento;
    private String bairro;
    private String codCidade;
    private String nomeCidade;
    private String uf;
    private String cep;
    private String latitude;
    private String longitude;
    /**
     * Raw comma-separated branch codes; read through obterCodFiliaisRelacionadas, which trims them
     * and drops empty entries.
     */
    private String filiaisRelacionadas;
    private boolean ativo = true;
    private boolean precisaExportar;

    /**
     * Unmanaged copy of the address with this uniqueId; null for an empty or unknown id.
     */
    public static EnderecoEntrega copiarByUniqueId(String uniqueId) {
        // Blank ids return null without opening Realm; the id is matched as given, without
        // trimming.
        if (uniqueId == null || uniqueId.trim().isEmpty()) {
            return null;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            EnderecoEntrega endereco = realm.where(EnderecoEntrega.class).equalTo("uniqueId", uniqueId).findFirst();
            // The copy outlives the try block that closes the Realm.
            return endereco == null ? null : realm.copyFromRealm(endereco);
        }
    }

    public static EnderecoEntrega obterPeloUniqueId(String uniqueId) {
        return copiarByUniqueId(uniqueId);
    }

    /**
     * Live results, valid only while the passed Realm stays open; they include addresses of every
     * seller and branch.
     */
    public static RealmResults<EnderecoEntrega> listarAtivosDoCliente(Realm realm, String uniqueIdCliente) {
        return realm.where(EnderecoEntrega.class)
                .equalTo("uniqueIdCliente", uniqueIdCliente)
                .equalTo("ativo", true)
                .sort("descricao")
                .findAll();
    }

    /**
     * The customer's active addresses that the seller may use (registered by him or by no seller),
     * valid for the branch (when the filter names one) and matching the typed text in the
     * description, street or district.
     */
    public static RealmResults<EnderecoEntrega> listarAtivosDoIdClienteComFiltroParaValidacoes(Realm realm, FiltroEnderecoEntrega filtro) {
        RealmQuery<EnderecoEntrega> query = realm.where(EnderecoEntrega.class)
                .equalTo("uniqueIdCliente", filtro.getUniqueIdCliente())
                .equalTo("ativo", true);

        // With a seller code, that seller's addresses and those with null or empty codVendedor
        // remain; with none, no seller filter applies.
        if (!vazio(filtro.getCodVendedor())) {
            query.beginGroup()
                    .equalTo("codVendedor", filtro.getCodVendedor())
                    .or().isNull("codVendedor")
                    .or().equalTo("codVendedor", "")
                    .endGroup();
        }

        // getFiltroDigitado is trimmed without a null check, so the filter must supply non-null
        // text; an empty text skips this filter.
        String texto = filtro.getFiltroDigitado().trim();
        if (!texto.isEmpty()) {
            // Case-insensitive substring match, so "centro" finds both "Rua Centro Velho" and
            // "CENTRO".
            query.beginGroup()
                    .contains("descricao", texto, Case.INSENSITIVE)
                    .or().contains("rua", texto, Case.INSENSITIVE)
                    .or().contains("bairro", texto, Case.INSENSITIVE)
                    .endGroup();
        }

        // Branch membership sits in a comma list that the query cannot test, so the current query
        // runs, matching ids are collected in Java, and a new query selects those ids.
        if (!vazio(filtro.getCodFilial())) {
            List<String> validos = new ArrayList<>();
            for (EnderecoEntrega endereco : query.findAll()) {
                // Addresses with no branch list serve every branch; otherwise the filter code must
                // equal one trimmed entry, e.g. "02" is in "01, 02" but "2" is not.
                if (vazio(endereco.filiaisRelacionadas) || endereco.obterCodFiliaisRelacionadas().contains(filtro.getCodFilial())) {
                    validos.add(endereco.uniqueId);
                }
            }
            // The new query keeps only ids that already passed the earlier conditions, so those
            // conditions still hold.
            query = realm.where(EnderecoEntrega.class).in("uniqueId", validos.toArray(new String[0]));
        }

        // Sorting comes last so both paths end in the same order.
        return query.sort("descricao").findAll();
    }

    private static boolean vazio(String valor) {
        return valor == null || valor.trim().isEmpty();
    }

    /**
     * The branch codes of filiaisRelacionadas, trimmed; empty when the address serves every branch.
     */
    public List<String> obterCodFiliaisRelacionadas() {
        // Always a new list, empty for a null field or one holding only commas and spaces.
        List<String> codigos = new ArrayList<>();
        if (filiaisRelacionadas == null) {
            return codigos;
        }
        for (String codigo : filiaisRelacionadas.split(",")) {
            if (!codigo.trim().isEmpty()) {
                codigos.add(codigo.trim());
            }
        }
        return codigos;
    }

    /**
     * "Descricao - Rua, numero - Bairro - Cidade/UF", leaving out the empty parts; without a
     * description it starts with the street.
     */
    public String obterDescricaoExibicao() {
        // Street and number form one part, joined by ", " only when both exist: "Av. Brasil" and
        // "100" give "Av. Brasil, 100"; a number alone gives "100".
        StringBuilder endereco = new StringBuilder(vazio(rua) ? "" : rua.trim());
        if (!vazio(numero)) {
            endereco.append(endereco.length() > 0 ? ", " : "").append(numero.trim());
        }
        List<String> partes = new ArrayList<>();
        if (!vazio(descricao)) partes.add(descricao.trim());
        if (endereco.length() > 0) partes.add(endereco.toString());
        if (!vazio(bairro)) partes.add(bairro.trim());
        // The city gets "/UF" only when uf is filled; without a city, uf is left out.
        if (!vazio(nomeCidade)) partes.add(vazio(uf) ? nomeCidade.trim() : nomeCidade.trim() + "/" + uf.trim());
        // Example: descricao "Loja", rua "Av. Brasil", numero "100", bairro "Centro", city
        // "Campinas", uf "SP" give "Loja - Av. Brasil, 100 - Centro - Campinas/SP"; all fields
        // empty give "". Complemento and cep are never shown.
        return String.join(" - ", partes);
    }

    public JSONObject getJson() {
        return JsonModelo.paraJson(this);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueIdCliente() {
        return uniqueIdCliente;
    }

    public void setUniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public void setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getRua() {
        return rua;
    }

    public void setRua(String rua) {
        this.rua = rua;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getBairro() {
        return bairro;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public String getCodCidade() {
        return codCidade;
    }

    public void setCodCidade(String codCidade) {
        this.codCidade = codCidade;
    }

    public String getNomeCidade() {
        return nomeCidade;
    }

    public void setNomeCidade(String nomeCidade) {
        this.nomeCidade = nomeCidade;
    }

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public String getCep() {
        return cep;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getFiliaisRelacionadas() {
        return filiaisRelacionadas;
    }

    public void setFiliaisRelacionadas(String filiaisRelacionadas) {
        this.filiaisRelacionadas = filiaisRelacionadas;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public boolean isPrecisaExportar() {
        return precisaExportar;
    }

    public void setPrecisaExportar(boolean precisaExportar) {
        this.precisaExportar = precisaExportar;
    }

    @Override
    public String toString() {
        return obterDescricaoExibicao();
    }
}

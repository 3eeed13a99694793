/*
 * Realm model of a configurable extra field, plus the static queries screens use to find which
 * fields to show. Every lookup starts from listarParaClasse, which reads the active fields of a
 * class sorted by ordem and returns detached copies. listarParaClasseAndCodTipoPedido filters
 * those copies by order type through aplicaAoTipoPedido, and the boolean helpers test whether the
 * resulting lists are empty or hold a photo or numeric field. Each helper opens its own Realm and
 * runs the query again.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * An extra field the company configured for a screen's class (classe: "actPedido", "itemPedido",
 * "actCliente", "actProspecto"). Its values are kept as JSON (nomeCampo to value) on the record.
 * codTiposPedido limits an order field to some order types (codes separated by commas; empty means
 * every type).
 */
public class CamposAuxiliares extends RealmObject {

    /**
     * Values stored in tipoCampo; isNumerico and temCamposFotoParaClasse compare against them
     * exactly, so any other spelling or case matches neither.
     */
    public static final String TIPO_TEXTO = "TEXTO";
    public static final String TIPO_NUMERICO = "NUMERICO";
    public static final String TIPO_FOTO = "FOTO";

    @PrimaryKey
    private int idCamposAuxiliares;
    private String classe;
    private String nomeCampo;
    private String descricao;
    private String tipoCampo = TIPO_TEXTO;
    private boolean obrigatorio;
    /**
     * Boxed, so either bound may be null.
     */
    private Double valorMinimo;
    private Double valorMaximo;
    private int ordem;
    private String codTiposPedido;
    /**
     * Inactive fields are left out by every list method, since all of them go through
     * listarParaClasse.
     */
    private boolean ativo = true;

    /**
     * Active fields of the class, in their order; unmanaged copies.
     */
    public static List<CamposAuxiliares> listarParaClasse(String classe) {
        // A null class returns an empty, modifiable list without opening Realm.
        if (classe == null) {
            return new ArrayList<>();
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // copyFromRealm detaches the results, so the list stays readable after
            // try-with-resources closes the Realm.
            return realm.copyFromRealm(realm.where(CamposAuxiliares.class)
                    .equalTo("classe", classe)
                    .equalTo("ativo", true)
                    .sort("ordem")
                    .findAll());
        }
    }

    /**
     * Active fields of the class that apply to the order type.
     */
    public static List<CamposAuxiliares> listarParaClasseAndCodTipoPedido(String classe, int codTipoPedido) {
        // Filtering runs in memory on the copies and keeps the ordem sorting.
        List<CamposAuxiliares> campos = new ArrayList<>();
        for (CamposAuxiliares campo : listarParaClasse(classe)) {
            if (campo.aplicaAoTipoPedido(codTipoPedido)) {
                campos.add(campo);
            }
        }
        return campos;
    }

    public static boolean temCamposAdicionaisPraClasse(String classe) {
        return !listarParaClasse(classe).isEmpty();
    }

    public static boolean existeParaClasseAndCodTipoPedido(String classe, int codTipoPedido) {
        return !listarParaClasseAndCodTipoPedido(classe, codTipoPedido).isEmpty();
    }

    /**
     * True when any field for the class and order type has tipoCampo FOTO; false for a null class.
     */
    public static boolean temCamposFotoParaClasse(String classe, int codTipoPedido) {
        for (CamposAuxiliares campo : listarParaClasseAndCodTipoPedido(classe, codTipoPedido)) {
            if (TIPO_FOTO.equals(campo.tipoCampo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks all active fields of the class whatever their order type; the overload below first
     * restricts them to one order type.
     */
    public static boolean temCamposAuxiliaresComConfiguracaoNumerica(String classe) {
        return temNumerico(listarParaClasse(classe));
    }

    public static boolean temCamposAuxiliaresComConfiguracaoNumerica(String classe, int codTipoPedido) {
        return temNumerico(listarParaClasseAndCodTipoPedido(classe, codTipoPedido));
    }

    private static boolean temNumerico(List<CamposAuxiliares> campos) {
        for (CamposAuxiliares campo : campos) {
            if (campo.isNumerico()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null or blank codTiposPedido matches every type; otherwise the number is compared as text
     * with each trimmed code. Example: "1, 5,12" matches 5 and 12 but not 2.
     */
    public boolean aplicaAoTipoPedido(int codTipoPedido) {
        if (codTiposPedido == null || codTiposPedido.trim().isEmpty()) {
            return true;
        }
        for (String codigo : codTiposPedido.split(",")) {
            // The comparison is on text, so a code written as "05" does not match 5.
            if (codigo.trim().equals(String.valueOf(codTipoPedido))) {
                return true;
            }
        }
        return false;
    }

    public boolean isNumerico() {
        return TIPO_NUMERICO.equals(tipoCampo);
    }

    public int getIdCamposAuxiliares() {
        return idCamposAuxiliares;
    }

    public void setIdCamposAuxiliares(int idCamposAuxiliares) {
        this.idCamposAuxiliares = idCamposAuxiliares;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getNomeCampo() {
        return nomeCampo;
    }

    public void setNomeCampo(String nomeCampo) {
        this.nomeCampo = nomeCampo;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getTipoCampo() {
        return tipoCampo;
    }

    public void setTipoCampo(String tipoCampo) {
        this.tipoCampo = tipoCampo;
    }

    public boolean isObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(boolean obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    public Double getValorMinimo() {
        return valorMinimo;
    }

    public void setValorMinimo(Double valorMinimo) {
        this.valorMinimo = valorMinimo;
    }

    public Double getValorMaximo() {
        return valorMaximo;
    }

    public void setValorMaximo(Double valorMaximo) {
        this.valorMaximo = valorMaximo;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }

    public String getCodTiposPedido() {
        return codTiposPedido;
    }

    public void setCodTiposPedido(String codTiposPedido) {
        this.codTiposPedido = codTiposPedido;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }
}

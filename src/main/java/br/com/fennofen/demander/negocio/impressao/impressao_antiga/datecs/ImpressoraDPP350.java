package br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs;

/**
 * The Datecs DPP350 Bluetooth printer.
 */
public class ImpressoraDPP350 {
}

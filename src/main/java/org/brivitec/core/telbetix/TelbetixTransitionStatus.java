/*
 * The status of a Telbetix transition as the host program reports it: the commitment (impegno)
 * and its state.
 */
package org.brivitec.core.telbetix;

/** Stato di una transizione, costruito dal programma ospite. */
public class TelbetixTransitionStatus {
	private final String impegno;
	private final String stato;

	public TelbetixTransitionStatus(String impegno, String stato) {
		this.impegno = impegno;
		this.stato = stato;
	}

	public String getImpegno() {
		return impegno;
	}

	/** "3" green, "5" red, any other yellow. */
	public String getStato() {
		return stato;
	}
}

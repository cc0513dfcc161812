/*
 * Defines the seven culture programs, each pairing a string id and display label with integer
 * temperature and gas settings and the id of the product it yields. byId scans the constants in
 * declaration order and returns null when no id matches.
 */
package dev.helix.lab;

public enum CultureProgram {
    CRISPR("crispr_producer", "CRISPR producer", 1, 0, "crispr_reagent"),
    REPAIR("repair_producer", "Repair culture", 0, 1, "repair_serum"),
    ENZYME("enzyme_producer", "Protein culture", 2, 2, "protein"),
    LIPID("lipid_producer", "Fat culture", 1, 3, "fat"),
    FEVER("fever_producer", "Fever remedy culture", 0, 0, "fever_remedy"),
    METABOLIC("metabolic_producer", "Metabolic serum culture", 1, 1, "metabolic_serum"),
    REJECTION("rejection_producer", "Rejection serum culture", 2, 3, "rejection_serum");
    public final String id, label, product; public final int temperature, gas;
    CultureProgram(String id,String label,int temperature,int gas,String product){this.id=id;this.label=label;this.temperature=temperature;this.gas=gas;this.product=product;}
    public static CultureProgram byId(String id){for(CultureProgram p:values()) if(p.id.equals(id))return p;return null;}
}

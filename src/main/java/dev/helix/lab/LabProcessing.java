/*
 * Works out, for each kind of lab machine, what one operation would take from its six slots and
 * what it would produce, or returns null when the current slot contents match no recipe. Each
 * branch checks item identities in fixed slots, copies the main input's data tag through LabData,
 * edits fields such as contamination, risk or program, and wraps the result in a Plan. The
 * machine's primary and secondary settings select gel bands, culture programs, expression levels,
 * target slots and reactor modes. Items flow between machines, for example blood sample to genome
 * map, fragment plus map to plan or blueprint, then designed strand, then treatment.
 */
package dev.helix.lab;

import dev.helix.DiseaseSystem;
import dev.helix.HelixMod;
import dev.helix.LabData;
import dev.helix.genetics.Expression;
import dev.helix.genetics.Gene;
import dev.helix.genetics.GenomeRules;
import dev.helix.genetics.SavedPlans;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LabProcessing {
    /**
     * consume holds one count per machine slot, indexed 0 to 5, and outputs lists every stack
     * produced by a single run.
     */
    public record Plan(int[] consume, ItemStack[] outputs) {}
    private LabProcessing() {}
    private static boolean is(MachineEntity m,int s,String id){return m.getItem(s).is(HelixMod.item(id));}
    private static boolean vanilla(MachineEntity m,int s,Item item){return m.getItem(s).is(item);}
    private static ItemStack amount(String id,int amount){ItemStack s=HelixMod.stack(id);s.setCount(amount);return s;}
    /**
     * Pads the given counts into a six-slot array, so recipe(x,1,0,1) takes one item from slots 0
     * and 2 and leaves slots 1 and 3 to 5 alone; more than six counts would overflow the array
     * copy.
     */
    private static Plan recipe(ItemStack output,int... consumed){int[] c=new int[6];System.arraycopy(consumed,0,c,0,consumed.length);return new Plan(c,new ItemStack[]{output});}
    // Copies the slot's data with contamination raised to the worst input plus handling exposure.
    private static CompoundTag handled(MachineEntity m,int slot){CompoundTag d=LabData.read(m.getItem(slot));int contamination=d.getInt("contamination");for(int i=0;i<6;i++)contamination=Math.max(contamination,LabData.contamination(m.getItem(i)));d.putInt("contamination",Math.min(100,contamination+GenomeRules.handlingContamination(m.hoodPresent(),m.operatorProtection)));return d;}
    /**
     * Returns null whenever no branch matches, including for machine kinds without a case.
     */
    public static Plan plan(MachineEntity m){return switch(m.kind()){
        // Seeds yield four dna_bits; any of the listed raw meats or fish yields three protein and
        // one fat, taking one item from slot 0 in both cases.
        case MASHER->m.getItem(0).is(HelixMod.DNA_SEEDS.get())?recipe(amount("dna_bits",4),1):(vanilla(m,0,Items.BEEF)||vanilla(m,0,Items.PORKCHOP)||vanilla(m,0,Items.CHICKEN)||vanilla(m,0,Items.MUTTON)||vanilla(m,0,Items.RABBIT)||vanilla(m,0,Items.COD)||vanilla(m,0,Items.SALMON))?new Plan(new int[]{1,0,0,0,0,0},new ItemStack[]{amount("protein",3),amount("fat",1)}):null;
        // The band index wraps with floorMod, so a primary of -1 with three genes picks index 2; a
        // fraction with an empty gene list yields nothing. The new fragment starts unidentified.
        case GEL->{if(!is(m,0,"dna_fraction")||!is(m,1,"agar"))yield null;CompoundTag d=handled(m,0);var genes=d.getList("genes",Tag.TAG_STRING);if(genes.isEmpty())yield null;int band=Math.floorMod(m.primary,genes.size());d.putString("gene",genes.getString(band));d.remove("genes");d.putBoolean("identified",false);yield recipe(LabData.with(HelixMod.stack("gene_fragment"),d),1,1);}
        // The first branch only identifies a fragment and needs slots 1 and 2 empty. The second
        // builds a treatment plan from an identified fragment and a mapped genome map, taking the
        // fragment and paper but leaving the map in place. Expression is clamped, so a primary of
        // 7 selects index 4. Compatibility compares the owner's family at the chosen slot with the
        // gene's family, and plan_schema marks the result as a plan.
        case ARRAY->{CompoundTag fragment=LabData.read(m.getItem(0));CompoundTag donor=LabData.read(m.getItem(1));Gene gene=Gene.byId(fragment.getString("gene"));if(is(m,0,"gene_fragment")&&gene!=null&&!fragment.getBoolean("identified")&&m.getItem(1).isEmpty()&&m.getItem(2).isEmpty()){fragment.putBoolean("identified",true);yield recipe(LabData.with(HelixMod.stack("gene_fragment"),fragment),1);}if(is(m,0,"gene_fragment")&&fragment.getBoolean("identified")&&gene!=null&&is(m,1,"genome_map")&&donor.hasUUID("owner")&&donor.getBoolean("mapped")&&vanilla(m,2,Items.PAPER)){CompoundTag d=handled(m,0);d.putUUID("owner",donor.getUUID("owner"));d.putString("owner_name",donor.getString("owner_name"));d.putInt("slot",m.secondary);d.putString("expression",Expression.values()[Math.clamp(m.primary,0,4)].name());d.putBoolean("mapped",true);boolean compatible=GenomeRules.family(donor.getUUID("owner"),m.secondary)==gene.family();d.putBoolean("compatible",compatible);d.putInt("risk",GenomeRules.insertionRisk(compatible,d.getInt("contamination"),true));d.putInt("plan_schema",1);yield recipe(LabData.with(HelixMod.stack("treatment_plan"),d),1,0,1);}yield null;}
        case COMPUTER->{
            // floorMod keeps any primary value, negative ones included, inside the program list.
            CultureProgram target=CultureProgram.values()[Math.floorMod(m.primary,CultureProgram.values().length)];
            CompoundTag diagnostic=LabData.read(m.getItem(0));
            // A diagnostic report unlocks only the fever, metabolic or rejection program, and only
            // when the report shows that condition; a rejected_site of 0 still counts.
            boolean diagnosticMatch=is(m,0,"diagnostic_report")&&diagnostic.getBoolean("diagnosed")&&switch(target){
                case FEVER->diagnostic.getInt("fever")>0;
                case METABOLIC->diagnostic.getInt("metabolic")>0;
                case REJECTION->diagnostic.contains("rejected_site")&&diagnostic.getInt("rejected_site")>=0;
                default->false;
            };
            // Plain paper works only for the first four programs, while the diagnosis-gated ones
            // need a matching report; protein is always required, and the blueprint starts with
            // zero contamination.
            if(((vanilla(m,0,Items.PAPER)&&target.ordinal()<4)||diagnosticMatch)&&is(m,1,"protein")){CompoundTag d=new CompoundTag();d.putString("program",target.id);d.putInt("contamination",0);yield recipe(LabData.with(HelixMod.stack("blueprint"),d),1,1);}
            // Builds a gene blueprint from a fragment and a mapped genome map without checking
            // whether the fragment was identified, and marks it identified; the map is kept. No
            // plan_schema is written, so the fabricator accepts this blueprint.
            if(is(m,0,"gene_fragment")&&is(m,1,"genome_map")){CompoundTag map=LabData.read(m.getItem(1));Gene gene=Gene.byId(LabData.read(m.getItem(0)).getString("gene"));if(!map.hasUUID("owner")||!map.getBoolean("mapped")||gene==null)yield null;CompoundTag d=handled(m,0);d.putBoolean("identified",true);d.putUUID("owner",map.getUUID("owner"));d.putString("owner_name",map.getString("owner_name"));d.putInt("slot",m.secondary);d.putString("expression",Expression.values()[Math.clamp(m.primary,0,4)].name());d.putBoolean("mapped",true);boolean compatible=GenomeRules.family(map.getUUID("owner"),m.secondary)==gene.family();d.putBoolean("compatible",compatible);d.putInt("risk",GenomeRules.insertionRisk(compatible,d.getInt("contamination"),true));yield recipe(LabData.with(HelixMod.stack("blueprint"),d),1,0);}
            yield null;
        }
        // The blueprint or plan in slot 0 is kept as a template, while one dna_bits and one
        // rna_bits are used. Treatment plans need a level and must pass SavedPlans.valid on its
        // server. A blueprint carrying plan_schema is rejected, and risk is recomputed from the
        // raised contamination whenever a gene is present.
        case FABRICATOR->{if(!(is(m,0,"blueprint")||is(m,0,"treatment_plan"))||!is(m,1,"dna_bits")||!is(m,2,"rna_bits"))yield null;CompoundTag d=handled(m,0);if(is(m,0,"treatment_plan")&&(m.getLevel()==null||!SavedPlans.valid(m.getLevel().getServer(),d)))yield null;if(d.contains("plan_schema")&&!is(m,0,"treatment_plan"))yield null;if(d.contains("gene"))d.putInt("risk",GenomeRules.insertionRisk(d.getBoolean("compatible"),d.getInt("contamination"),d.getBoolean("mapped")));yield recipe(LabData.with(HelixMod.stack("designed_strand"),d),0,1,1);}
        // Uses the test tube but keeps the pipette.
        case CENTRIFUGE->must(m,"filled_test_tube",1,"pipette",1)?recipe(LabData.with(HelixMod.stack("dna_fraction"),handled(m,0)),1,0):null;
        // Needs a blood sample with an owner; the genome map keeps all of the sample's data and
        // adds mapped.
        case SCANNER->{if(!is(m,0,"blood_sample")||!vanilla(m,1,Items.PAPER)||!LabData.read(m.getItem(0)).hasUUID("owner"))yield null;CompoundTag d=LabData.read(m.getItem(0));d.putBoolean("mapped",true);yield recipe(LabData.with(HelixMod.stack("genome_map"),d),1,1);}
        case RNA->m.brewerBuilt()&&is(m,0,"biological_broth")&&is(m,1,"protein")&&vanilla(m,2,Items.SUGAR)?recipe(amount("rna_bits",4),1,1,1):null;
        case CULTURE->{
            // Seeding from a vial returns an empty vial and keeps the pipette; the generation
            // grows by one up to 999, and the inspected flag is cleared so the new dish needs
            // inspection again.
            if(is(m,0,"culture_vial")&&is(m,1,"petri_dish")&&is(m,2,"agar")&&is(m,3,"pipette")&&CultureProgram.byId(LabData.read(m.getItem(0)).getString("program"))!=null){CompoundTag d=handled(m,0);d.remove("inspected");d.putInt("culture_generation",Math.min(999,CultureQuality.generation(d)+1));yield new Plan(new int[]{1,1,1,0,0,0},new ItemStack[]{LabData.with(HelixMod.stack("seeded_dish"),d),HelixMod.stack("empty_vial")});}
            // Re-plating needs an inspected culture. Contamination drops by 20 but not below 5
            // before handling exposure is added, so 30 becomes 10 plus handling and 12 becomes 5
            // plus handling. An uninspected culture falls through and ends in null.
            if((is(m,0,"seeded_dish")||is(m,0,"spoiled_culture")||is(m,0,"grown_culture"))&&is(m,1,"petri_dish")&&is(m,2,"agar")&&is(m,3,"pipette")){CompoundTag d=LabData.read(m.getItem(0));if(d.getBoolean("inspected")&&CultureProgram.byId(d.getString("program"))!=null){d.putInt("contamination",Math.min(100,Math.max(5,d.getInt("contamination")-20)+GenomeRules.handlingContamination(m.hoodPresent(),m.operatorProtection)));d.remove("inspected");yield recipe(LabData.with(HelixMod.stack("seeded_dish"),d),1,1,1,0);}}
            // The prepared dish takes its data from the starter in slot 2, not from the dish.
            if(is(m,0,"petri_dish")&&is(m,1,"agar")&&is(m,2,"culture_starter"))yield recipe(LabData.with(HelixMod.stack("prepared_dish"),handled(m,2)),1,1,1);
            // The strand supplies the program, while the dish supplies the rest of the data; the
            // pipette is kept.
            if(is(m,0,"exposed_dish")&&is(m,1,"designed_strand")&&is(m,2,"pipette")&&CultureProgram.byId(LabData.read(m.getItem(1)).getString("program"))!=null){CompoundTag d=handled(m,0);d.putString("program",LabData.read(m.getItem(1)).getString("program"));yield recipe(LabData.with(HelixMod.stack("seeded_dish"),d),1,1,0);}yield null;}
        case GOLD->is(m,0,"prepared_dish")&&vanilla(m,1,Items.GOLD_NUGGET)?recipe(LabData.with(HelixMod.stack("exposed_dish"),handled(m,0)),1,1):null;
        // With no medium, the dish and protein alone make a grown culture. A nutrient medium adds
        // yield bonus up to 2 and 5 contamination, a selective medium removes 10 contamination
        // down to a floor of 5, and any other item in slot 2 blocks the run. Slot 2 is used only
        // when it holds a medium, and no handling contamination is added here.
        case INCUBATOR->{if(!must(m,"seeded_dish",1,"protein",1)||CultureProgram.byId(LabData.read(m.getItem(0)).getString("program"))==null)yield null;CompoundTag d=LabData.read(m.getItem(0));if(is(m,2,"nutrient_medium")){d.putInt("yield_bonus",Math.min(2,d.getInt("yield_bonus")+1));d.putInt("contamination",Math.min(100,d.getInt("contamination")+5));d.putString("media","NUTRIENT");}else if(is(m,2,"selective_medium")){d.putInt("contamination",Math.max(5,d.getInt("contamination")-10));d.putString("media","SELECTIVE");}else if(!m.getItem(2).isEmpty())yield null;yield recipe(LabData.with(HelixMod.stack("grown_culture"),d),1,1,m.getItem(2).isEmpty()?0:1);}
        // Branch order matters: a spoiled culture with vial and pipette gives nothing, and a grown
        // culture with both gives nothing unless already inspected, so inspection must happen
        // without that pair present. Harvesting keeps the culture and pipette and uses the vial.
        // Blood becomes a diagnostic report, snapshotting disease state unless it is already a
        // diagnostic sample. The final branch marks one culture item as inspected.
        case MICROSCOPE->{if(is(m,0,"spoiled_culture")&&is(m,1,"empty_vial")&&is(m,2,"pipette"))yield null;if(is(m,0,"grown_culture")&&is(m,1,"empty_vial")&&is(m,2,"pipette")){CompoundTag d=LabData.read(m.getItem(0));if(d.getBoolean("inspected")&&CultureProgram.byId(d.getString("program"))!=null){d=handled(m,0);d.putInt("culture_generation",CultureQuality.generation(d));yield recipe(LabData.with(HelixMod.stack("culture_vial"),d),0,1,0);}yield null;}if(is(m,0,"blood_sample")&&LabData.read(m.getItem(0)).hasUUID("owner")){CompoundTag d=LabData.read(m.getItem(0));if(!d.getBoolean("diagnostic_sample"))DiseaseSystem.snapshot(d,null);d.putBoolean("diagnosed",true);yield recipe(LabData.with(HelixMod.stack("diagnostic_report"),d),1);}if(is(m,0,"gene_fragment")&&!LabData.read(m.getItem(0)).getBoolean("identified")){CompoundTag d=LabData.read(m.getItem(0));d.putBoolean("identified",true);yield recipe(LabData.with(HelixMod.stack("gene_fragment"),d),1);}if(!(is(m,0,"grown_culture")||is(m,0,"seeded_dish")||is(m,0,"prepared_dish")||is(m,0,"spoiled_culture")))yield null;CompoundTag d=LabData.read(m.getItem(0));d.putBoolean("inspected",true);yield recipe(LabData.with(m.getItem(0).copyWithCount(1),d),1);}
        // Each exposure adds 1 yield bonus up to 2 and 20 contamination up to 100.
        case RADIATION->{if(!is(m,0,"seeded_dish")||!vanilla(m,1,Items.REDSTONE))yield null;CompoundTag d=LabData.read(m.getItem(0));d.putInt("yield_bonus",Math.min(2,d.getInt("yield_bonus")+1));d.putInt("contamination",Math.min(100,d.getInt("contamination")+20));yield recipe(LabData.with(HelixMod.stack("seeded_dish"),d),1,1);}
        case EDITOR->{
            if(!is(m,0,"designed_strand")||!is(m,1,"blood_sample")||!is(m,2,"crispr_reagent"))yield null;
            CompoundTag d=handled(m,0);CompoundTag blood=LabData.read(m.getItem(1));
            // Only strands made from treatment plans carry plan_schema, so only those are checked
            // against the saved plans.
            if(d.contains("plan_schema")&&(m.getLevel()==null||!SavedPlans.valid(m.getLevel().getServer(),d)))yield null;
            // The strand and the blood must belong to the same owner, and the gene must still
            // resolve.
            if(!d.hasUUID("owner")||!blood.hasUUID("owner")||!d.getUUID("owner").equals(blood.getUUID("owner"))||Gene.byId(d.getString("gene"))==null)yield null;
            d.putInt("risk",GenomeRules.insertionRisk(d.getBoolean("compatible"),d.getInt("contamination"),d.getBoolean("mapped")));
            yield recipe(LabData.with(HelixMod.stack("treatment"),d),1,1,1);
        }
        // Primary selects a mode from 0 to 3, and modes 1 to 3 need broth, nutrient or selective
        // medium in slot 3. Output is twice the harvest, plus one in mode 2, so a harvest of 3 in
        // mode 2 gives 7. Two protein and two sugar are used, the culture is kept, and slot 3 is
        // used except in mode 0.
        case REACTOR->{if(!must(m,"grown_culture",1,"protein",2)||!vanilla(m,2,Items.SUGAR)||m.getItem(2).getCount()<2)yield null;CultureProgram c=CultureProgram.byId(LabData.read(m.getItem(0)).getString("program"));if(c==null||m.primary<0||m.primary>3)yield null;if(m.primary==1&&!is(m,3,"biological_broth")||m.primary==2&&!is(m,3,"nutrient_medium")||m.primary==3&&!is(m,3,"selective_medium"))yield null;int count=2*CultureQuality.harvest(LabData.read(m.getItem(0)))+(m.primary==2?1:0);yield recipe(amount(c.product,count),0,2,2,m.primary==0?0:1);}
        // Produces the harvest count of the program's product while keeping the culture and using
        // one protein and one sugar.
        case BIOREACTOR->{if(!must(m,"grown_culture",1,"protein",1)||!vanilla(m,2,Items.SUGAR))yield null;CultureProgram c=CultureProgram.byId(LabData.read(m.getItem(0)).getString("program"));if(c==null)yield null;yield recipe(amount(c.product,CultureQuality.harvest(LabData.read(m.getItem(0)))),0,1,1);}
        default->null;};}
    /**
     * Checks both the item and a minimum count in slots 0 and 1; the counts only gate the recipe,
     * and the amount taken comes from the Plan.
     */
    private static boolean must(MachineEntity m,String id,int count,String secondId,int secondCount){return is(m,0,id)&&m.getItem(0).getCount()>=count&&is(m,1,secondId)&&m.getItem(1).getCount()>=secondCount;}
}

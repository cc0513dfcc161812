// Stand-in for GuideME's ImplicitAnnotationStrategy (GuideME is not available here): only what Project Helix calls.
package guideme.scene;

import guideme.extensions.ExtensionPoint;
import guideme.scene.annotation.InWorldBoxAnnotation;
import guideme.scene.level.GuidebookLevel;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

// Gives the hover annotation of a scene block that has no explicit one.
public interface ImplicitAnnotationStrategy {
  ExtensionPoint<ImplicitAnnotationStrategy> EXTENSION_POINT = new ExtensionPoint<>(ImplicitAnnotationStrategy.class);

  InWorldBoxAnnotation getAnnotation(GuidebookLevel level, BlockState state, BlockHitResult hit);
}

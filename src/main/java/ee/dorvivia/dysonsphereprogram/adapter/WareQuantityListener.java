/*
 * Callbacks through which a ware row changes its factory count by position.
 */
package ee.dorvivia.dysonsphereprogram.adapter;

interface WareQuantityListener {
	void onIncreaseQuantity(int position);

	void onDecreaseQuantity(int position);

	void onMassIncreaseQuantity(int position);

	void onMassDecreaseQuantity(int position);
}

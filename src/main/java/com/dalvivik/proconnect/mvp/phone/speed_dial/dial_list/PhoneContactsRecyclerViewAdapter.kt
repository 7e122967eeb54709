/*
 * Shows two fixed rows, an emergency contact at position 0 and a speed dial contact at position 1,
 * each drawn as either a set contact or an unset placeholder. getItemViewType picks the row kind
 * from the PhoneNumberType stored at that position, and onCreateViewHolder and onBindViewHolder
 * follow that choice. Tapping a set row calls contactCallListener, and its overflow icon records
 * the row in selectedMenuItem before opening a popup wired to menuItemClickListener. An unset
 * row's button asks typeSetListener to choose a contact, and the two update methods replace a slot
 * in place and redraw every row.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.setColorFilterIfNotNull
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumber
import com.dalvivik.proconnect.mvp.phone.model.PhoneNumberType
import kotlinx.android.synthetic.main.item_phone_number_button_not_setted.view.*
import kotlinx.android.synthetic.main.item_phone_number_button_setted.view.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk27.coroutines.onClick

class PhoneContactsRecyclerViewAdapter(val context: Context?,
                                       val phoneList: MutableList<PhoneNumber>,
                                       val typeSetListener: SpeedDialSetListener,
                                       val contactCallListener: OnContactCallListener,
                                       val menuItemClickListener: PopupMenu.OnMenuItemClickListener) : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    companion object {
        const val EMERGENCY_ITEM = 0
        const val SPEED_DIAL_ITEM = 1
        const val NOT_SETTED_ITEM = 2
    }

    /**
     * Set just before a popup is shown, so it names the row whose menu is open. Both rows inflate
     * the same menu and share menuItemClickListener, so the menu item alone does not tell the rows
     * apart.
     */
    var selectedMenuItem: SpeedDialSetType = SpeedDialSetType.EMERGENCY

    override fun getItemAtPosition(position: Int): Any {
        return phoneList[position]
    }

    /**
     * The row count is fixed at two whatever phoneList holds, so when the list is not empty, every
     * position read below needs an entry at indexes 0 and 1.
     */
    override fun getItemCount(): Int {
        return 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            EMERGENCY_ITEM -> EmergencyPhoneNumberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_setted, parent, false))
            SPEED_DIAL_ITEM -> SpeedDialNumberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_setted, parent, false))
            else -> NotSettedPhoneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_phone_number_button_not_setted, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (holder.itemViewType) {
            EMERGENCY_ITEM -> (holder as EmergencyPhoneNumberViewHolder).bind(position)
            SPEED_DIAL_ITEM -> (holder as SpeedDialNumberViewHolder).bind(position)
            NOT_SETTED_ITEM -> (holder as NotSettedPhoneViewHolder).bind(position)
        }
    }

    /**
     * An empty list turns both rows into placeholders. Otherwise the entry's type decides, for
     * example [A with EMERGENCY_CALL, B with NONE] gives EMERGENCY_ITEM at 0 and NOT_SETTED_ITEM
     * at 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (phoneList.isEmpty()) NOT_SETTED_ITEM else when (phoneList[position].type) {
            PhoneNumberType.EMERGENCY_CALL -> EMERGENCY_ITEM
            PhoneNumberType.SPEED_DIAL -> SPEED_DIAL_ITEM
            PhoneNumberType.NONE -> NOT_SETTED_ITEM
        }
    }

    /**
     * The slot is chosen by index, not by number.type, so the row's look afterwards comes from the
     * new entry's type. The list must already hold index 0.
     */
    fun onUpdateEmergencyDialNumber(number: PhoneNumber) {
        this.phoneList[0] = number
        notifyDataSetChanged()
    }

    /**
     * Same as above for index 1, which must already exist.
     */
    fun onUpdateSpeedDialNumber(number: PhoneNumber) {
        this.phoneList[1] = number
        notifyDataSetChanged()
    }

    inner class EmergencyPhoneNumberViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private var popupMenu: PopupMenu? = null

        override fun bind(position: Int) {
            val kebapIcon = itemView.fragment_phone_main_kebap_icon
            // A new PopupMenu is built on every bind, so a recycled holder's menu always uses this
            // bind's anchor and listener.
            popupMenu = PopupMenu(itemView.context, kebapIcon, Gravity.END, R.attr.actionOverflowMenuStyle, 0)
            popupMenu?.inflate(R.menu.item_phone_setted_menu)
            popupMenu?.setOnMenuItemClickListener(menuItemClickListener)
            val number = phoneList[position]
            itemView.fragment_phone_main_item_type_icon.imageResource = R.drawable.ic_emergency

            // Falls back to showing the raw number when no name is stored.
            if (number.isThereName) itemView.fragment_phone_main_item_contact_name.text = number.name
            else itemView.fragment_phone_main_item_contact_name.text = number.number

            // Passes the stored number to the listener, unlike the speed dial row, whose callback
            // takes no argument.
            itemView.item_phone_number_setted_root_view.onClick { contactCallListener.onCallEmergencyContact(number.number) }
            itemView.fragment_phone_main_item_phone_description.text = itemView.context.getString(R.string.phonePhoneNumberEmergencyDescription)

            kebapIcon.onClick {
                selectedMenuItem = SpeedDialSetType.EMERGENCY
                popupMenu?.show()
            }
        }
    }

    inner class SpeedDialNumberViewHolder(itemView: View) : BaseViewHolder(itemView) {

        private var popupMenu: PopupMenu? = null

        override fun bind(position: Int) {
            val kebapIcon = itemView.fragment_phone_main_kebap_icon
            popupMenu = PopupMenu(itemView.context, kebapIcon, Gravity.END, R.attr.actionOverflowMenuStyle, 0)
            popupMenu?.inflate(R.menu.item_phone_setted_menu)
            popupMenu?.setOnMenuItemClickListener(menuItemClickListener)
            val number = phoneList[position]
            itemView.fragment_phone_main_item_type_icon.imageResource = R.drawable.ic_speed_dial
            // Only the speed dial icon is tinted green. Emergency holders are never reused for
            // speed dial rows because the view types differ.
            itemView.fragment_phone_main_item_type_icon.setColorFilterIfNotNull(itemView.context, R.color.green)
            if (number.isThereName) itemView.fragment_phone_main_item_contact_name.text = number.name
            else itemView.fragment_phone_main_item_contact_name.text = number.number

            itemView.item_phone_number_setted_root_view.onClick { contactCallListener.onCallSpeedDial() }
            itemView.fragment_phone_main_item_phone_description.text = itemView.context.getString(R.string.phonePhoneNumberSpeedDialDescription)
            kebapIcon.onClick {
                selectedMenuItem = SpeedDialSetType.SPEED_DIAL
                popupMenu?.show()
            }
        }
    }

    inner class NotSettedPhoneViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * One placeholder type serves both positions, so each branch must set the icon, tint and
         * text fully to undo what the other branch left on a recycled view.
         */
        override fun bind(position: Int) {

            // Position 0 is the emergency slot, any other position is the speed dial slot
            if (position == 0) {
                itemView.fragment_phone_item_icon_not_setted.imageResource = R.drawable.ic_emergency
                // Clears any green tint left by an earlier bind at position 1.
                itemView.fragment_phone_item_icon_not_setted.colorFilter = null
                // Uses the adapter's nullable context, so the text is null when no context was
                // given.
                itemView.fragment_phone_item_type_description_not_setted.text = context?.getString(R.string.phonePhoneNumberEmergencyDescription)
            } else {
                itemView.fragment_phone_item_icon_not_setted.imageResource = R.drawable.ic_speed_dial
                itemView.fragment_phone_item_icon_not_setted.setColorFilterIfNotNull(itemView.context, R.color.green)
                itemView.fragment_phone_item_type_description_not_setted.text = context?.getString(R.string.phonePhoneNumberSpeedDialDescription)
            }


            // The safe call leaves the button without a click handler if the synthetic lookup
            // returns null.
            itemView.item_phone_number_not_seted_set_btn?.onClick {

                // Position 1 maps to SPEED_DIAL and position 0 to EMERGENCY, the same split as the
                // icon choice above.
                if (position != 0) typeSetListener.setSpeedDialContact(SpeedDialSetType.SPEED_DIAL)
                else typeSetListener.setSpeedDialContact(SpeedDialSetType.EMERGENCY)
            }
        }
    }
}
